package com.telmeLix;

import com.kovacnicaCmsLibrary.CMSActivity;

/**
 * Screen of the picture-in-picture editor, which the gallery starts with the chosen paths in "all_path".
 */
public class PipEditorActivity extends CMSActivity {
}
