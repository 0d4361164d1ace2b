/*
 * Three-valued setting state whose ordinals follow declaration order, from UNAVAILABLE at 0 to
 * DEPENDENT at 2.
 */
package cz.melleren.android.therminal;

public enum ConfigParam {

  UNAVAILABLE,

  INDEPENDENT,

  DEPENDENT;

}
