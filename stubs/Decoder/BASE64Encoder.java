/*
 * Stand-in for the outside Decoder package's BASE64Encoder, which no registry serves: hands on to
 * java.util.Base64.
 */
package Decoder;

import java.util.Base64;

public class BASE64Encoder
{
    public String encode(byte[] b)
    {
        return Base64.getEncoder().encodeToString(b);
    }
}
