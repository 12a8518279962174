package com.telmeLix.helpers;

/**
 * A frame of the editor; TelmeLix keeps the last one selected.
 */
public class Frame {
}
