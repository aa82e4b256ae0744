/*
 * Maps enum values from the album media library to the integer codes used by the app, and formats
 * a 0–1 fraction as a whole-number percent string. In each mapper a null or unlisted value falls
 * back to a default code.
 */
package app.album.ui;

import com.soldelix.tonot.libmediaeffect.album.LQAlbumImage;
import com.soldelix.tonot.libmediaeffect.album.LQAlbumLabel;
import com.soldelix.tonot.libmediaeffect.album.LQAlbumPage;
import com.soldelix.tonot.libmediaeffect.album.LQAlbumSheet;

public final class AlbumTypeMapper {

    private AlbumTypeMapper() {
    }

    /**
     * Logo maps to 2, Portrait to 1, and null or any other content type to 0.
     */
    public static int getType(LQAlbumImage image) {
        LQAlbumImage.ContentType contentType = image.getContentType();
        if (contentType != null) {
            switch (contentType) {
                case Logo:
                    return 2;
                case Portrait:
                    return 1;
                default:
                    break;
            }
        }
        return 0;
    }

    /**
     * Recognised label content types map to the codes 101–111. The codes do not follow declaration
     * order: Date is 102 while Name is 101.
     */
    public static int getType(LQAlbumLabel label) {
        LQAlbumLabel.ContentType contentType = label.getContentType();
        if (contentType != null) {
            switch (contentType) {
                case Date:
                    return 102;
                case ImageDate:
                    return 105;
                case Name:
                    return 101;
                case ClassName:
                    return 103;
                case SchoolName:
                    return 104;
                case Age:
                    return 106;
                case Birthday:
                    return 107;
                case Zodiac:
                    return 108;
                case ZodiacCN:
                    return 109;
                case EnrollmentDate:
                    return 110;
                case GraduationDate:
                    return 111;
                default:
                    break;
            }
        }
        // Labels without a known content type
        return 100;
    }

    /**
     * Cover maps to 1, Wide to 2, and null or any other type to 0.
     */
    public static int getRelationType(LQAlbumSheet sheet) {
        LQAlbumSheet.Type type = sheet.getType();
        if (type != null) {
            switch (type) {
                case Cover:
                    return 1;
                case Wide:
                    return 2;
                default:
                    break;
            }
        }
        return 0;
    }

    /**
     * ShareAble maps to 1, ShareReadyOnly to 2, and null or any other type to 0.
     */
    public static int getPageType(LQAlbumPage page) {
        LQAlbumPage.Type type = page.getType();
        if (type != null) {
            switch (type) {
                case ShareAble:
                    return 1;
                case ShareReadyOnly:
                    return 2;
                default:
                    break;
            }
        }
        return 0;
    }

    /**
     * Zero and negative inputs return "0%" directly. Other values are scaled by 100 and floored,
     * so 0.756 gives "75%" and values of 1 or more give 100% or above. String.format uses the
     * default locale for the digits.
     */
    public static String formatPercent(float percent) {
        if (percent <= 0.0F) {
            return "0%";
        }
        // Rounds down to a whole percent
        String s = String.format("%.0f", (float) Math.floor(percent * 100));
        return s + "%";
    }
}
