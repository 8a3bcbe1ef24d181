/*
 * Declares no members; only the implicit default constructor exists.
 */
package com.ue.asf.view.transformer;

public class ZoomOutPageTransformer {

}
