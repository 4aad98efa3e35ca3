/*
 * Common base for the request and response NPOSP application headers.
 */
package com.zalraria.core.ext.header.nposp;

import com.zalraria.core.ext.header.AbstractAppHeader;

public abstract class AbstractNPOSPHeader extends AbstractAppHeader {

}
