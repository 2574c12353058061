/*
 * Holds one process-wide static ConfigurableSizesListItems, null until some code assigns it.
 */
package com.example.webomaze2015.souqprimo.tools;

import com.example.webomaze2015.souqprimo.modals.ConfigurableSizesListItems;

public class Common {

    public static ConfigurableSizesListItems currentItems;
}
