/*
 * Defines four resize modes as plain constants, with no fields or methods.
 */
package com.cyvera.admin.realphoto.utility;

public enum ResizeMode {
    AUTOMATIC,
    FIT_TO_WIDTH,
    FIT_TO_HEIGHT,
    FIT_EXACT
}
