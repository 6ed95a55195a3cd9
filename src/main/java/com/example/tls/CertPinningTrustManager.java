/*
 * Checks TLS server certificate chains against one pinned certificate given to the constructor. In
 * the default pinned mode, every chain entry must be inside its validity dates and signed by that
 * certificate's public key. checkServerTrusted asks the TrustPolicy set up by initPolicy whether
 * verification is on, then dispatches on mode to verifyPinned or verifyWithFallback; both public
 * verify methods repeat that check, so direct calls are gated too. verifyWithFallback tries a
 * default trust manager first. If that rejects the chain and a trust store is present, it reorders
 * the chain with buildChain and runs PKIX validation. Failures are logged as a false result and
 * rethrown.
 */
package com.example.tls;

import com.example.log.AppLog;

import java.security.KeyStore;
import java.security.Principal;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.X509TrustManager;

/**
 * 基于Public Key验证的x509证书管理类
 */
public class CertPinningTrustManager implements X509TrustManager {
    private final String tag = CertPinningTrustManager.class.getSimpleName();
    private final int MODE_DELEGATE = 0;
    private final int MODE_PINNED = 1;
    private int mode = MODE_PINNED; // 默认是静态匹配服务器证书
    private X509Certificate pinnedCertificate;
    private TrustPolicy policy;

    private KeyStore trustStore;
    private X509TrustManager defaultTrustManager;

    public CertPinningTrustManager(X509Certificate pinnedCertificate) {
        this.pinnedCertificate = pinnedCertificate;
        // Each check method reads policy first, so it has to be set during construction.
        initPolicy();
    }

    private void initPolicy(){
        policy = new DefaultTrustPolicy();
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {
        // With debug off this returns at once; otherwise it only logs the auth type, and no path
        // here rejects a client chain.
        if (!policy.isDebugEnabled()) {
            return;
        }
        AppLog.debug(tag, "验证客户端证书: authType=" + s);
    }

    /**
     * 验证服务端证书
     * @param chain 证书链
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (!policy.isVerifyEnabled()) {
            return;
        }
        if (mode == MODE_PINNED) {
            verifyPinned(chain, authType);
        } else if (mode == MODE_DELEGATE) {
            verifyWithFallback(chain, authType);
        } else {
            throw new CertificateException("unexpected type:" + mode);
        }
    }

    /**
     * 等效于CertPinning, 验证服务端证书是否由本地证书的公钥签名
     * @param chain 证书链
     * @param authType 认证类型
     */
    public void verifyPinned(X509Certificate[] chain, String authType) throws CertificateException {
        if (!policy.isVerifyEnabled()) {
            return;
        }
        // Thrown before the try, so an empty chain is not logged as a false result.
        if (null == chain || 0 == chain.length) {
            throw new IllegalArgumentException("Check Server X509Certificate[] is null or empty");
        }
        //loop over the certificate chain
        try {
            // Every entry, not only the leaf, must verify: a leaf-plus-intermediate chain passes
            // only if both were signed by the pinned key.
            for (X509Certificate cert : chain) {
                // cert is valid?
                cert.checkValidity();// 检查有效期

                // the certificate must be signed by the key of pinnedCertificate
                try {
                    // Any verify failure is printed and rewrapped keeping only its message, so the
                    // original exception type and cause are lost.
                    cert.verify(pinnedCertificate.getPublicKey()); // 验证是否信任
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new CertificateException(e.getMessage());
                }
            }
        } catch (Throwable e) {
            // Also catches the expired and not-yet-valid exceptions from checkValidity; the same
            // exception object is rethrown.
            AppLog.debug(tag, "验证服务端证书结果:" + false);
            throw e;
        }
        AppLog.debug(tag, "验证服务端证书结果:" + true);
    }

    /**
     * 先用默认的TrustManager验证，失败时用本地的信任证书库验证重新排序后的证书链
     * @param chain 证书链
     * @param authType 认证类型
     */
    public void verifyWithFallback(X509Certificate[] chain, String authType) throws CertificateException {
        if (!policy.isVerifyEnabled()) {
            return;
        }
        try {
            try {
                defaultTrustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException e1) {
                // Without a trust store the default manager's rejection stands. In the fallback,
                // any error, even one from buildChain, still surfaces as that first exception e1.
                if (trustStore == null) {
                    throw e1;
                } else {
                    try {
                        // reorder the certificate chain
                        X509Certificate[] sorted = buildChain(chain);

                        // validate
                        CertPathValidator certPathValidator = CertPathValidator.getInstance("PKIX");
                        CertificateFactory cf = CertificateFactory.getInstance("X509");
                        // CertPath expects the target certificate first, and buildChain yields the
                        // leaf first with the root last.
                        CertPath certPath = cf.generateCertPath(Arrays.asList(sorted));
                        PKIXParameters validationParams = new PKIXParameters(trustStore);
                        // Revocation is not checked, so only signatures, validity and the anchors
                        // in trustStore decide the outcome.
                        validationParams.setRevocationEnabled(false);
                        certPathValidator.validate(certPath, validationParams);
                    } catch (Exception e3) {
                        throw e1;
                    }
                }
            }
        } catch (Throwable e) {
            AppLog.debug(tag, "验证服务端证书结果:" + false);
            throw e;
        }
        AppLog.debug(tag, "验证服务端证书结果:" + true);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        AppLog.debug(tag, "getAcceptedIssuers");
        return new X509Certificate[0];
    }

    /**
     * Fills the array backward: the root goes in the last slot, then each child of the current
     * issuer one slot earlier. For [leaf, root, mid] the root lands at index 2, mid at 1 and leaf
     * at 0. The walk stops when no child is found or index 0 is filled, leaving any unplaced slots
     * at the front null.
     */
    private X509Certificate[] buildChain(X509Certificate[] certs) {
        X509Certificate[] sorted = new X509Certificate[certs.length];

        List<X509Certificate> list = Arrays.asList(certs);

        int current = certs.length - 1;
        X509Certificate root = findRoot(list);
        sorted[current] = root;
        X509Certificate issuer  = root;
        do {
            X509Certificate child = findChild(issuer, list);
            if (child == null || current <= 0)
                break;
            else {
                sorted[--current] = child;
                issuer = child;
            }
        } while (true);

        return sorted;
    }

    /**
     * Picks the first certificate whose issuer is absent from the list or is the certificate
     * itself, as with a self-issued root; returns null if none qualifies.
     */
    private X509Certificate findRoot(List<X509Certificate> certs) {
        X509Certificate root = null;
        for (Iterator<X509Certificate> i = certs.iterator(); i.hasNext();) {
            X509Certificate test = i.next();
            X509Certificate issuer = findIssuer(test, certs);
            if (issuer == null || issuer.equals(test)) {
                root = test;
                break;
            }
        }
        return root;
    }

    /**
     * Matches by distinguished name only; skipping the issuer itself keeps a self-issued root from
     * being returned as its own child.
     */
    private X509Certificate findChild(X509Certificate issuer, List<X509Certificate> certs) {
        X509Certificate child = null;
        for (Iterator<X509Certificate> i = certs.iterator(); i.hasNext();) {
            X509Certificate test = i.next();
            Principal issuerDN = issuer.getSubjectDN();
            Principal subjectDN = test.getIssuerDN();
            if (subjectDN.equals(issuerDN) && !test.equals(issuer)) {
                child = test;
                break;
            }
        }

        return child;
    }

    /**
     * Returns the first entry whose subject DN equals cert's issuer DN, which may be cert itself
     * when it is self-issued.
     */
    private X509Certificate findIssuer(X509Certificate cert, List<X509Certificate> certs) {
        X509Certificate issuer = null;
        for (Iterator<X509Certificate> i = certs.iterator(); i.hasNext();) {
            X509Certificate test = i.next();
            Principal subjectDN = test.getSubjectDN();
            Principal issuerDN = cert.getIssuerDN();
            if (subjectDN.equals(issuerDN)) {
                issuer = test;
                break;
            }
        }
        return issuer;
    }
}
