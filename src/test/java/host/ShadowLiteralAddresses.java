package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The device's test for a numeric address (InetAddresses.isNumericAddress), as a phone's libcore
 * does it: an IPv4 or IPv6 literal is one, a host name never. Robolectric's own stand-in looks the
 * text up with InetAddress.getByName, so "localhost" passes for a literal there, and the OSS SDK
 * then sends to a host name as to a bare IP address (path-style, with no Host header to send).
 */
@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false, minSdk = 29)
public class ShadowLiteralAddresses {
    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        try {
            return address.matches("[0-9.]+|.*:.*") ? InetAddress.getByName(address) : null;
        } catch (UnknownHostException notALiteral) {
            return null;
        }
    }
}
