/*
 * Deprecated alias that inherits every static converter of NumUtil unchanged.
 */
package com.pritevio.common.tools.utility;

@Deprecated
public class NumberUtil extends NumUtil {
}
