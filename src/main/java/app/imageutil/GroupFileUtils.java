/*
 * Copies bundled model files from the app's assets into its files directory and keeps their
 * absolute paths in static fields; it also reads a whole asset as a String. initModelPaths() must
 * run before the paths are used. Until then they are empty strings, and a failed copy leaves one
 * null.
 */
package app.imageutil;

import android.content.Context;

import app.base.display.AppProperties;
import com.winom.olog.b_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GroupFileUtils {
    public static String verifyModelPath = "";
    public static String clusterModelPath = "";
    public static String attributeModelPath = "";
    public static void initModelPaths() {
        Context context = AppProperties.getInstance().getContext();
        verifyModelPath =
                copyAssetIfNeeded(context, "M_Verify_MimicG2Pruned_Surveillance_3.25.0.model");
        clusterModelPath =
                copyAssetIfNeeded(context, "M_Cluster_L2G_Common_MLP_3.25.0.model");
        attributeModelPath =
                copyAssetIfNeeded(context, "M_Attribute_Muti_Quality_Cover.1.1.0.model");
    }

    public static String copyAssetIfNeeded(Context context, String fileName) {
        try {
            File file = new File(context.getFilesDir(), fileName);
            InputStream is = context.getAssets().open(fileName);
            // A missing file has length 0, so the copy runs. An existing file is reused whenever
            // its length equals the count the asset stream reports as available, without comparing
            // content.
            if (file.length() == is.available()) {
                return file.getAbsolutePath();
            }
            OutputStream os = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length = is.read(buffer);
            // read returns -1 at end of stream, ending the loop.
            while (length > 0) {
                os.write(buffer, 0, length);
                length = is.read(buffer);
            }
            os.flush();
            os.close();
            is.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        b_2.b("GroupFileUtils", "CopyFileIfNeed Fail " + fileName);
        return null;
    }

    public static String readAssetAsString(String fileName) {
        try {
            Context context = AppProperties.getInstance().getContext();
            InputStream is = context.getAssets().open(fileName);
            int length = is.available();
            // Reads the asset in a single read sized by available() and decodes it with the
            // platform default charset.
            byte[] buffer = new byte[length];
            is.read(buffer);
            is.close();
            return new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        b_2.b("GroupFileUtils", "Get Asset Data Fail " + fileName);
        return null;
    }
}
