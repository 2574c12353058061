/*
 * An empty class that declares no fields, constructors or methods.
 */
package com.example.webomaze2015.souqprimo.modals;

public class ProductDetailsModalClass {
}
