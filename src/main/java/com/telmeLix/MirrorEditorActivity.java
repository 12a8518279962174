package com.telmeLix;

import com.kovacnicaCmsLibrary.CMSActivity;

/**
 * Screen of the mirror editor, which the gallery starts with the chosen paths in "all_path".
 */
public class MirrorEditorActivity extends CMSActivity {
}
