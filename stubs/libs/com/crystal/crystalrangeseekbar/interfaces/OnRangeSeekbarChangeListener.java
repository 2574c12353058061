// Stand-in for the CrystalRangeSeekbar library (not served by any registry): only the members SouqPrimo calls.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {

    void valueChanged(Number minValue, Number maxValue);

}
