/*
 * Static checks on the running package. It reads a system property through reflection and compares
 * declared permission protection levels with those the package manager reports. It also builds a
 * 16-byte check array from the signing certificates and the debugger state.
 */
package com.evrivo.developmentkit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.Signature;
import android.os.Debug;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

public abstract class SecurityChecks {

	public static volatile boolean checked = false;

	public static final X500Principal debugCertPrincipal = new X500Principal("CN=Android Debug,O=Android,C=US");

	/**
	 * Finds android.os.SystemProperties by name and calls its static get(String) reflectively;
	 * every reflection failure propagates to the caller.
	 */
	public static String getSystemProperty(String propName)
			throws ClassNotFoundException, IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {
		Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
		Method get = SystemProperties.getMethod("get", String.class);
		String sysProp = (String) get.invoke(SystemProperties, propName);
		return sysProp;
	}

	/**
	 * Returns false at the first permission whose protection level in the package's own info
	 * differs from what getPermissionInfo reports. An exception ends the check with the value
	 * reached so far, which is true unless a mismatch was already found.
	 */
	public static boolean permissionsUnmodified(Context context) {
		boolean unmod = true;
		PackageManager pm = context.getPackageManager();

		try
		{
			PackageInfo p = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);

			PermissionInfo[] perms = p.permissions;


			if (perms != null)
			{
				for (int q = 0; q < perms.length; q++)
				{
					PermissionInfo pq = pm.getPermissionInfo(perms[q].name, 0);

					if (perms[q].protectionLevel != pq.protectionLevel)
					{
						unmod = false;
						break;
					}
				}
			}
		}
		catch (Exception e) {}

		return unmod;
	}

	public static byte[] computeSignatureCheck(Context context) {
		boolean debuggerConnected = Debug.isDebuggerConnected();

		// Bytes are redrawn until ck[15] differs from the average of ck[0..14], so on exit that
		// equality does not hold.
		byte[] ck = new byte[16];
		do
		{
			Util.fillRandom(ck);
		} while (Util.averageByte(Util.copyRange(ck, 0, 15)) == ck[15]);

		try
		{
			signatures: {

				Signature[] signatures = context.getPackageManager().getPackageInfo(
						context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;

				CertificateFactory cf = CertificateFactory.getInstance("X.509");

				// Each signature replaces ck[i] with a fresh random byte while i is below 16. A
				// certificate whose subject equals debugCertPrincipal sets ck[15] to the average
				// of ck[0..14] and leaves the labelled block.
				for (int i = 0; i < signatures.length; i++)
				{
					if (i < ck.length) {
						ck[i] = Util.randomByte();
					}
					ByteArrayInputStream stream = new ByteArrayInputStream(signatures[i].toByteArray());
					X509Certificate cert = (X509Certificate) cf.generateCertificate(stream);

					if (cert.getSubjectX500Principal().equals(debugCertPrincipal))
					{
						ck[15] = Util.averageByte(Util.copyRange(ck, 0, 15));
						break signatures;
					}
				}
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		catch (CertificateException e)
		{
			e.printStackTrace(System.err);
		}

		// Uses the debugger state captured on entry, before the certificates were read.
		if (debuggerConnected)
		{
			ck[15] = Util.averageByte(Util.copyRange(ck, 0, 15));
		}

		ck[15] = 0x00;

		return ck;
	}
}
