/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalraria.trans.field;

public class BaseField {
}
