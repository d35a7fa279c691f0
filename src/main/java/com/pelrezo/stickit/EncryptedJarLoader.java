package com.pelrezo.stickit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.CipherInputStream;

public final class EncryptedJarLoader
{
    /**
     * Either the JarClassLoader over the decrypted jar or, if the copy failed, the app's own class
     * loader.
     */
    private ClassLoader classLoader;
    
    /**
     * Class constructor :
     * Extracts, decrypts and loads an encrypted jar as a ClassLoader.
     * 
     * @param context  the Android application context
     * @param filename the name of the jar file (including extension) in the assets
     * @throws IOException Throws an IOException if the supplied filename doesn't exist in the assets
     */
    public EncryptedJarLoader(Context context, String filename) throws IOException
    {
        // Splits only at the last dot that has non-dot characters after it, e.g. "core.v2.jar"
        // gives "core.v2"; a name with no dot is kept whole.
        String[] tokens = filename.split("\\.(?=[^\\.]+$)");    // Ugly regex to get filename without extension
        // The decrypted jar goes to the app-private "stub" directory, overwriting any earlier copy
        // with the same name.
        File stub_jar_file = new File(context.getDir("stub", Context.MODE_PRIVATE), tokens[0] + ".jar"); // MODE_PRIVATE = 0 according to API
        // Directory handed to JarClassLoader as its output directory.
        File out_dir = context.getDir("dex", Context.MODE_PRIVATE);

        // The jar is decrypted with a key derived from the APK signing certificate
        AesCipher aes_cipher = new AesCipher(hashCertificate(getSignatureCertificate(context), "SHA256"));

        // Copy decrypted stream to file, try to load into a ClassLoader
        if (copyStreamToFile(context, new CipherInputStream(new BufferedInputStream(context.getAssets().open(filename)), aes_cipher.getDecryptor()), stub_jar_file))
            classLoader = new JarClassLoader(stub_jar_file.getAbsolutePath(), out_dir.getAbsolutePath(), context.getClassLoader());
        else
            classLoader = context.getClassLoader();
    }

    /**
     * Reads the first signing certificate of this package; any failure gives null.
     */
    private static X509Certificate getSignatureCertificate(Context context)
    {
        X509Certificate cert = null;

        try
        {
            PackageInfo pinf = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature is used; further signers are ignored.
            Signature sig = pinf.signatures[0];
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(sig.toByteArray()));
        }
        catch (Exception e)
        {
            // Return null : no certificate available
        }

        return cert;
    }

    /**
     * Copies the stream to the file in 8 KB chunks; returns true only if reading, writing and both
     * closes succeed, otherwise false.
     */
    private static boolean copyStreamToFile(Context context, InputStream in_stream, File out_file)
    {
        OutputStream out_stream = null;

        try
        {
            out_stream = new BufferedOutputStream(new FileOutputStream(out_file));
            byte[] buf = new byte[8192];
            int len;

            // read() returns -1 at end of stream, which ends the loop.
            while ((len = in_stream.read(buf, 0, buf.length)) > 0)
                out_stream.write(buf, 0, len);

            // The output is closed before returning so buffered bytes reach the file before
            // JarClassLoader opens it.
            out_stream.close();
            in_stream.close();
            return true;
        }
        catch (IOException e)
        {
            // Copy failed : close whatever is still open
            if (out_stream != null)
            {
                try
                {
                    out_stream.close();
                }
                catch (IOException closeException)
                {
                    // Ignored : the copy has already failed
                }
            }

            if (in_stream != null)
            {
                try
                {
                    in_stream.close();
                }
                catch (IOException closeException)
                {
                    // Ignored : the copy has already failed
                }
            }
        }

        return false;
    }

    /**
     * Digests the DER-encoded certificate with the named algorithm.
     */
    private static byte[] hashCertificate(X509Certificate cert, String algo)
    {
        try
        {
            MessageDigest md = MessageDigest.getInstance(algo);
            return md.digest(cert.getEncoded());
        }
        catch (NoSuchAlgorithmException nsaex)
        {
            // Hashing failed : jar can't be encrypted or decrypted, just return 0x00
        }
        catch (CertificateEncodingException cex)
        {
            // Hashing failed : jar can't be encrypted or decrypted, just return 0x00
        }

        // Same length as a SHA-256 digest, so the key passed on is 32 bytes on either path.
        return new byte[32];
    }
    
    /**
     * Loads a class from the ClassLoader
     * 
     * @param name String containing the adequate class name
     * @return Class
     * @throws ClassNotFoundException Throws a ClassNotFoundException if the class does not exist in the encrypted jar
     */
    public final Class loadClass(String name) throws ClassNotFoundException { return classLoader.loadClass(name); }
}
