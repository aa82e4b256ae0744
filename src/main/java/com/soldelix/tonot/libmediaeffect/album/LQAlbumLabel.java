/*
 * Holds a Gson-parsed text label slot: an id, which value it shows, whether it may be left empty,
 * and how dates in it are formatted. Missing keys fall back to Text, optional true and YYMMDD.
 */
package com.soldelix.tonot.libmediaeffect.album;

import com.google.gson.annotations.SerializedName;

public final class LQAlbumLabel {
    @SerializedName("id")
    private String mId = "";

    @SerializedName("contentType")
    private ContentType mContentType = ContentType.Text;

    /**
     * This is a boxed Boolean, so an explicit JSON null makes getOptional return null.
     */
    @SerializedName("optional")
    private Boolean mOptional = true;

    @SerializedName("dateFormat")
    private DateFormat mDateFormat = DateFormat.YYMMDD;

    public final String getId() {
        return this.mId;
    }

    public final Boolean getOptional() {
        return this.mOptional;
    }

    public final ContentType getContentType() {
        return this.mContentType;
    }

    public final DateFormat getDateFormat() {
        return this.mDateFormat;
    }

    public enum ContentType {
        Text,
        Name,
        Date,
        ClassName,
        SchoolName,
        ImageDate,
        Age,
        Birthday,
        Zodiac,
        ZodiacCN,
        EnrollmentDate,
        GraduationDate,
    }

    public enum DateFormat {
        YYMMDD,
        YYMD,
        YYMM,
        YYM,
        YY,
        MMDD,
        MD,
        YYMMDDCN,
        YYMDCN,
        YYMMCN,
        YYMCN,
        YYCN,
        MMDDCN,
        MDCN;

        /**
         * Returns a date pattern in the letter syntax of java.text.SimpleDateFormat. Doubled
         * letters zero-pad, so MMDD gives two-digit month and day, while MD does not. The CN
         * variants put Chinese year, month and day markers in place of dots. The default branch
         * shares the YYMCN pattern.
         */
        @Override
        public final String toString() {
            switch (this) {
                default:
                case YYMCN:
                    return "yyyy年M月";
                case YYMMDD:
                    return "yyyy.MM.dd";
                case YYMD:
                    return "yyyy.M.d";
                case YYMM:
                    return "yyyy.MM";
                case YYM:
                    return "yyyy.M";
                case YY:
                    return "yyyy";
                case MMDD:
                    return "MM.dd";
                case MD:
                    return "M.d";
                case YYMMDDCN:
                    return "yyyy年MM月dd日";
                case YYMDCN:
                    return "yyyy年M月d日";
                case YYMMCN:
                    return "yyyy年MM月";
                case YYCN:
                    return "yyyy年";
                case MMDDCN:
                    return "MM月dd日";
                case MDCN:
                    return "M月d日";
            }
        }
    }

}
