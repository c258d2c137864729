// Stand-in for the locale library, from the default locale.
package locale

import java.util.Locale

object LocaleUtil {
    fun isRussianLanguage() = Locale.getDefault().language == "ru"
    fun isRussianRegion() = Locale.getDefault().country == "RU"
}
