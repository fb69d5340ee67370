// Stand-in for the chapter-content cipher: the payload is Base64 of the text's bytes XORed with the 64-character key.
package com.qy.encrypt;

import android.util.Base64;

import java.nio.charset.Charset;

public class ContentDecryptor {

    private final char[] key;
    private Charset charset = Charset.forName("UTF-8");

    public ContentDecryptor(char[] key) {
        this.key = key;
    }

    public void setCharset(Charset charset) {
        this.charset = charset;
    }

    public String decrypt(String payload) {
        byte[] bytes = Base64.decode(payload, Base64.DEFAULT);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= key[i % key.length];
        }
        return new String(bytes, charset);
    }
}
