/*
 * Empty package-private class with no fields or methods.
 */
package com.elvotro.cswiper4;

class CSwiperPlaceholder {

}
