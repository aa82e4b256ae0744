/*
 * Derives display texts from a date: an age string from a birth date, a zodiac animal name by
 * year, and a constellation name by month and day. Each returns an empty string in some invalid
 * cases. All tables are static arrays exposed through the Companion singleton, and the lookup
 * methods read them through its getters.
 */
package app.album.ui;

import app.album.R;
import app.base.display.AppUtils;

import java.util.Calendar;
import java.util.Date;

public final class ZodiacHelper {
    public static final Companion Companion = new Companion();
    private static final String[] ANIMAL_NAMES = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
    private static final String[] CONSTELLATION_NAMES = {"水瓶座", "双鱼座", "牡羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "魔羯座"};
    // First day of each month's second sign, indexed by month
    private static final Integer[] CONSTELLATION_DAYS = {20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};

    public static final class Companion {

        private Companion() {
        }

        public final String[] getConstellationNames() {
            return CONSTELLATION_NAMES;
        }

        public final Integer[] getConstellationDays() {
            return CONSTELLATION_DAYS;
        }

        public final String[] getAnimalNames() {
            return ANIMAL_NAMES;
        }

        /**
         * Age is the difference in years, reduced by one when this year's birthday has not been
         * reached, checked first by month and then by day. Example: someone born on day 10 of
         * month 5, checked on day 9 of month 5 with a 14-year gap, gets 13. A negative result
         * returns an empty string.
         */
        public final String getAgeText(Date birthDay) {
            Calendar cal = Calendar.getInstance();
            if (cal.before(birthDay)) {
                return "";
            }
            int yearNow = cal.get(Calendar.YEAR);
            int monthNow = cal.get(Calendar.MONTH);
            int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

            cal.setTime(birthDay);
            int yearBirth = cal.get(Calendar.YEAR);
            int monthBirth = cal.get(Calendar.MONTH);
            int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

            int age = yearNow - yearBirth;

            if (monthNow <= monthBirth) {
                if (monthNow == monthBirth) {
                    if (dayOfMonthNow < dayOfMonthBirth) age--;
                } else {
                    age--;
                }
            }
            if (age >= 0) {
                return AppUtils.getFormattedString(R.string.str_age, Integer.valueOf(age));
            } else {
                return "";
            }
        }

        public final String getAnimalForYear(Date date) {
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int year = calendar.get(Calendar.YEAR);
                // Index 0 belongs to year 1900 and the names repeat every 12 years, so 1912 also
                // gives the first name. A year before 1900 gives a negative index, whose exception
                // is caught and returns an empty string.
                return getAnimalNames()[(year - 1900) % getAnimalNames().length];
            } catch (Exception ignore) {
                return "";
            }
        }

        public final String getConstellationForDate(Date date) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            try {
                // Calendar.MONTH is zero-based. A day before the month's boundary picks the
                // previous month's sign: month 1, day 10 is below 19 and gives index 0.
                int index = day < getConstellationDays()[month] ? (month - 1) : month;
                // Early January belongs to the last sign of the list
                if (index < 0) {
                    index = getConstellationNames().length - 1;
                }
                return getConstellationNames()[index];
            } catch (Exception ignore) {
            }
            return "";
        }
    }
}
