/*
 * Hashes a file's contents with MD5 in 8 KB chunks, so a large file never sits in memory whole,
 * and formats the digest through HeaderUtils.toHex.
 */
package com.dorsanix.client.component.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {
    /**
     * The file's MD5 as 32 lower-case hex characters, or null for a missing or unreadable file.
     */
    public static String getFileMD5(File file) {
        // A directory or absent file returns null before any stream is opened.
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // The 16 digest bytes become 32 hex characters.
            return HeaderUtils.toHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
