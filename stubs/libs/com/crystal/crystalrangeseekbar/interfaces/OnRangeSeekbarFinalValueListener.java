// Stand-in for the CrystalRangeSeekbar library (not served by any registry): only the members SouqPrimo calls.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarFinalValueListener {

    void finalValue(Number minValue, Number maxValue);

}
