package com.telmeLix;

import com.kovacnicaCmsLibrary.CMSActivity;

/**
 * Screen of the blender editor, which the gallery starts with the chosen paths in "all_path".
 */
public class BlenderEditorActivity extends CMSActivity {
}
