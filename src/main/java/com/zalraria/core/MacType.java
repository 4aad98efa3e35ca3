/*
 * Names three MAC computation modes: ECB, X919 and X919Block.
 */
package com.zalraria.core;

public enum MacType {
	ECB,X919,X919Block
}
