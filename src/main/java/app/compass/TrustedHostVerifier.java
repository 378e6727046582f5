/*
 * Hostname check for Apache HTTP connections that accepts only hosts listed by
 * MapHostNames.allHosts(). Each of the four verify overloads scans that list for an exact,
 * case-sensitive match. If one is found, the same arguments go to a shared
 * BrowserCompatHostnameVerifier, which checks the name against the certificate. A name not in the
 * list is rejected with an SSLException, or with false from the SSLSession overload.
 */
package app.compass;

import java.io.IOException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;

public class TrustedHostVerifier implements X509HostnameVerifier {

    /**
     * Single delegate shared by all four overloads, called only after the list check passes.
     */
    private static final X509HostnameVerifier CERTIFICATE_VERIFIER = new BrowserCompatHostnameVerifier();

    @Override
    public void verify(String host, X509Certificate cert) throws SSLException {
        String[] hosts = MapHostNames.allHosts();
        for (String trustedHost: hosts){
            if (trustedHost.equals(host)){
                // Host is valid if it matches one of the hosts listed in MapHostNames
                // and the certificate was issued for it
                CERTIFICATE_VERIFIER.verify(host, cert);
                return;
            }
        }

        // Thrown for any host missing from the list, whatever the certificate holds; a listed host
        // with a mismatched certificate fails inside the delegate instead.
        throw new SSLException("Certificate not valid or has expired");
    }

    @Override
    public void verify( String name, SSLSocket ssl )
            throws IOException
    {
        String[] hosts = MapHostNames.allHosts();
        for (String trustedHost: hosts){
            if (trustedHost.equals(name)){
                CERTIFICATE_VERIFIER.verify(name, ssl);
                return;
            }
        }

        throw new SSLException("Certificate not valid or has expired");
    }


    @Override
    public void verify( String host, String[] cns, String[] subjectAlts )
            throws SSLException



    {

        String[] hosts = MapHostNames.allHosts();
        for (String trustedHost: hosts){
            if (trustedHost.equals(host)){
                CERTIFICATE_VERIFIER.verify(host, cns, subjectAlts);
                return;
            }
        }

        throw new SSLException("Certificate not valid or has expired");
    }


    @Override
    public boolean verify( String host, SSLSession session )
    {
        String[] hosts = MapHostNames.allHosts();
        for (String trustedHost: hosts){
            if (trustedHost.equals(host)){
                // For listed hosts, the delegate's answer is returned as is; unlisted hosts are
                // refused without looking at the session.
                return CERTIFICATE_VERIFIER.verify(host, session);
            }
        }

        return false;
    }


}
