package nl.ralnotia.vle.gui;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Permission;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.globus.gsi.OpenSSLKey;
import org.globus.gsi.bc.BouncyCastleOpenSSLKey;
import org.globus.gsi.util.CertificateIOUtil;

/**
 * Settings for the tests, in the test user's home (target/home): a free VNC port and a module
 * directory of the tests, the proxy credential file. System.exit of the program is recorded instead
 * of ending the tests.
 */
public class TestEnvironment {
	private static boolean ready = false;
	/** the status of the last System.exit, or null */
	public static volatile Integer exitStatus = null;
	/** the passphrase of the key of userCertificate() */
	public static final String PASSPHRASE = "test passphrase";
	private static boolean userCertificateMade = false;

	public static synchronized void setUp() throws IOException {
		if (ready)
			return;
		ready = true;
		File home = new File(System.getProperty("user.home"));
		System.setProperty("X509_USER_PROXY", new File(home, "x509up").getAbsolutePath());
		File settings = new File(home, ".vle/settings.properties");
		settings.getParentFile().mkdirs();
		try (FileWriter w = new FileWriter(settings)) {
			w.write("vnc.port=0\nmodule.directory=" + new File(home, "modules").getAbsolutePath() + "\n");
		}
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				// the test runner's own exit at the end passes
				StackTraceElement[] stack = Thread.currentThread().getStackTrace();
				for (int i = 1; i < stack.length; i++)
					if (stack[i - 1].getClassName().equals("java.lang.System")
							&& stack[i].getClassName().startsWith("org.apache.maven.surefire"))
						return;
				exitStatus = status;
				throw new SecurityException("exit " + status);
			}
		});
	}

	/**
	 * A grid user certificate and its key, encrypted with PASSPHRASE, in ~/.globus, issued by a
	 * certificate authority that ~/.globus/certificates trusts, with its signing policy. A proxy of
	 * it: Gsi3GridProxyInit.createProxy(PASSPHRASE).
	 */
	public static synchronized void userCertificate() throws Exception {
		if (userCertificateMade)
			return;
		userCertificateMade = true;
		File globus = new File(System.getProperty("user.home"), ".globus");
		new File(globus, "certificates").mkdirs();
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair caKeys = generator.generateKeyPair(), userKeys = generator.generateKeyPair();
		X500Principal ca = new X500Principal("CN=Test CA, O=Grid");
		CertificateIOUtil.writeCertificate(certificate(ca, caKeys, ca, caKeys, true), new File(globus, "certificates/ca.0"));
		CertificateIOUtil.writeCertificate(certificate(new X500Principal("CN=Test User, O=Grid"), userKeys, ca, caKeys, false),
				new File(globus, "usercert.pem"));
		try (FileWriter w = new FileWriter(new File(globus, "certificates/ca.signing_policy"))) {
			w.write("access_id_CA X509 '/O=Grid/CN=Test CA'\npos_rights globus CA:sign\n"
					+ "cond_subjects globus '\"/O=Grid/*\"'\n");
		}
		OpenSSLKey key = new BouncyCastleOpenSSLKey(userKeys.getPrivate());
		key.encrypt(PASSPHRASE);
		key.writeTo(new File(globus, "userkey.pem").getPath());
	}

	static X509Certificate certificate(X500Principal subject, KeyPair keys, X500Principal issuer, KeyPair issuerKeys,
			boolean ca) throws Exception {
		X509V3CertificateGenerator c = new X509V3CertificateGenerator();
		c.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
		c.setIssuerDN(issuer);
		c.setSubjectDN(subject);
		c.setNotBefore(new Date(System.currentTimeMillis() - 60000));
		c.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
		c.setPublicKey(keys.getPublic());
		c.setSignatureAlgorithm("SHA256withRSA");
		c.addExtension(X509Extension.basicConstraints, true, new BasicConstraints(ca));
		return c.generate(issuerKeys.getPrivate());
	}

	/**
	 * The module directory of the tests, emptied.
	 */
	public static File emptyModuleDirectory() {
		File dir = Configuration.getInstance().getPathToMDF();
		deleteContents(dir);
		return dir;
	}

	public static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			deleteContents(f);
			f.delete();
		}
	}
}
