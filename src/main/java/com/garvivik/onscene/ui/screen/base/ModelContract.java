/*
 * Marker interface with no methods that bounds the model type parameter of presenters and screens.
 */
package com.garvivik.onscene.ui.screen.base;

public interface ModelContract {}
