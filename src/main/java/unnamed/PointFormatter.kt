package unnamed

import java.math.BigDecimal
import java.math.RoundingMode

object PointFormatter {
    /**
     * The value rounded half up to [digits] decimal places, as a plain string.
     */
    fun format(value: Double, digits: Int): String =
        BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).toPlainString()
}
