/*
 * Derives a byte key on a background thread, stores its hex form in shared preferences and reports
 * completion through the static callback. run fills a four-byte buffer and builds the static
 * keyData from the device id and install time. It then starts a FileKeyWriter, interleaves the
 * buffer with filler bytes, signs and decrypts through Crypto, and swaps byte groups in the
 * result. The context field and the static callback must be set before start, since run reads both
 * and passes them on.
 */
package com.evrivo.developmentkit;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import maths.MathHelper;

public final class DeviceKeyThread extends Thread {

	public Context context;
	public byte[] buffer=new byte[4];
	public int index=0;

	public final int modulus=50;
	public final int offset=3;
	public long installTime=29;

	public static byte[] keyData={0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};

	public static ArcBlue callback;

	/**
	 * A larger mod41 recurses with mod41 halved and mod42 tripled. Past the harmonic test the
	 * divisor of ratio is always 0, so the catch returns entry (|mod41|+2)/2 of a Fibonacci table
	 * filled up to index mod41.
	 */
	public final byte mix(int mod41, int mod42) {
		if(mod41>mod42)
			return mix(mod41/2, (mod42 * 3));
		int ratio;
		byte nested;
		try{
			// The double is narrowed to byte through int, so mod42 3 gives 183.3, which wraps to
			// -73.
			if(mod41>(byte)(harmonic(mod42%50)*100))
				return (byte)(mod41|mod42);
			ratio = (mod41 * mod42) / ((mod42*mod42)*((mod42+1)*(mod42+1))%4);
			nested = mix(mod41/3, (mod42 * 4));
		}catch(Exception e){
			int f[] = new int[Math.abs(mod41)+2];
			f[0] = 0;
			f[1] = 1;
			for (int i = 2; i <= mod41; i++)
			{
				f[i] = f[i-1] + f[i-2];
			}
			return (byte)f[f.length/2];
		}
		return ratio > nested ? (byte)mod41 : (byte)mod42;
	}

	/**
	 * Adds 1/k for k from n down to 1; only a non-negative n reaches the base case.
	 */
	public final double harmonic(int n){
		if(n==0)
			return 0;
		else
			return (1.0/n) + harmonic(n-1);
	}

	public final byte nextByte(){
		// Math.random() lies in [0,1), so the remainder leaves it unchanged and the cast truncates
		// offset plus a fraction to offset, 3.
		return (byte) ((Math.random() % modulus) + offset);
	}

	@Override
	public final void run() {
		String prefKey = DbConstants.prefsName();
		String prefName = DbConstants.prefsKey();

		boolean exit = true;
		int accumulator=0;
		int topCalc=0;
		int temp=0;
		// Runs for index 0 to 3. With every byte 3, each pass ends with topCalc 1, temp 1 and
		// accumulator 5, since temp 3 and 2 each add one.
		while (exit) {
			buffer[index] = nextByte();
			accumulator = nextByte();
			topCalc = nextByte() / 4 + 1;

			temp = buffer[index];
			do{
				if(temp < 100){
					accumulator++;
				}else if(temp > Math.pow(modulus/4, 2)){
					if(temp % 2 == 1){
						temp++;
					}
				}else {
					if(temp % 2 == MathHelper.productMod(topCalc*topCalc, topCalc+1, topCalc+1, 4)){
						accumulator = (int) MathHelper.addSeriesTerm(2 * temp + 1, 2, 1, accumulator);
					}else{
						accumulator = (int) (-1 / (Math.pow(2 * temp + 1, 2)));
					}
				}
			} while (--temp > topCalc);

			if(index++ >= 3)
			{
				exit = false;
			}
		}

		try
		{
			if( topCalc<(temp*accumulator)/buffer[accumulator%4]) {
				buffer[accumulator++%4] = nextByte();
			}
			if(((temp%3)*topCalc+1)/buffer[accumulator%4]  ==13){
				buffer[accumulator++%4] = nextByte();
			}
			if((installTime=AppPrefs.getInstallTime(context))==0)
			{
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0);
				installTime = packageInfo.firstInstallTime;
				AppPrefs.setInstallTime(context, installTime);
			}
			// n*n*(n+1)*(n+1)%4 is 0 for every int n, because n(n+1) is even and wraparound keeps
			// the multiple of 4. So this throws ArithmeticException, and the catch block runs on
			// every call.
			if(topCalc<(temp*accumulator)/(
					buffer[accumulator%4]/(
							accumulator*accumulator*(accumulator+1)*(accumulator+1)%4) ) )
			{
				buffer[accumulator++%4] = nextByte();
			}

			if( buffer[accumulator%4] < 27/(accumulator*accumulator*(accumulator+1)*(accumulator+1)%4))
			{
				buffer[accumulator%4] = nextByte();
			}
		}
		catch(Exception e)
		{
			// FileKeyWriter's static fields are assigned before its thread starts, because its run
			// reads them.
			byte[] extra = Util.longToBytes(installTime);
			byte[] adId = BluetoothSupport.getDeviceId(context);

			keyData = Util.concatBytes(adId, extra);

			FileKeyWriter fileKeyWriter = new FileKeyWriter();
			FileKeyWriter.appContext = context;
			FileKeyWriter.listener = callback;

			new Thread(fileKeyWriter).start();
		}

		// interleave the buffer with random filler bytes
		byte offset = (byte) (accumulator % 2000);
		byte[] tmp = new byte[buffer.length*2];
		byte[] keyBuffer = buffer;

		int k = 0;
		int p = 0;
		try{
			// offset%2%1 is always 0, and the break test compares 0 with a positive power, so it
			// never fires. The copy at k 4 throws, and the catch keeps the eight bytes of
			// alternating buffer and filler.
			while(true)
			{
				byte[] temp1 =  new byte[1];
				temp1[offset%2%temp1.length] = nextByte();

				System.arraycopy(buffer, k++, tmp, p++, 1);
				System.arraycopy(temp1, offset%2%temp1.length, tmp, p++, 1);

				if(offset%2%temp1.length>(int) Math.abs(Math.pow(nextByte() + 3, 7)))
					break;
				offset++;
			}
		}catch(Exception e){
			keyBuffer = tmp;
		}

		// With accumulator 5 and topCalc 1, mix(5,1) recurses to mix(2,3) and returns 2|3 = 3, and
		// harmonic(1) adds a last byte of 1.
		byte[] key = Util.concatBytes(new byte[] {mix((byte) accumulator,(byte) topCalc)},keyBuffer);
		key = Util.concatBytes(key,new byte[] { (byte) harmonic(topCalc)});

		byte[] request = Util.copyRange(Crypto.sign(Util.toHex(keyData),
				key), 2, 8);


		// Only the first 16 bytes of keyData serve as the decryption key.
		byte[] mKey_128=Util.copyRange(keyData, 0, 16);
		keyData=mKey_128;
		request = Util.padWithRandomHex(request);

		byte[] decryptedEv = Crypto.decryptWithKey(keyData,request);

		String hexEv = KeystoreAesCipher.wrap(decryptedEv);
		byte[] msgCodeEv = Util.hexToBytes(hexEv);
		byte[] msgKey_128 = null;

		// scramble the derived key by swapping byte pairs
		if ((msgCodeEv != null) && (msgCodeEv.length != 0)) {
			if(msgCodeEv[10]<=0){
				msgKey_128 = new byte[msgCodeEv.length+1];
				byte swap=0;
				int offsetx=0;
				for(int i=0;i<msgCodeEv.length/2;i++){
					swap=msgCodeEv[offsetx];
					msgKey_128[offsetx]=msgCodeEv[offsetx+2];
					msgKey_128[offsetx+2]=swap;
					if(offsetx%2==0)
						offsetx=offsetx+1;
					else
						offsetx=offsetx+3;
				}
				msgKey_128[32] = msgCodeEv[10];
			}else{
				msgKey_128 = new byte[msgCodeEv.length+1];
				byte swap=0;
				int offsetx=0;
				for(int i=0;i<msgCodeEv.length/2;i++){
					swap=msgCodeEv[offsetx];
					msgKey_128[offsetx]=msgCodeEv[offsetx+4];
					msgKey_128[offsetx+4]=swap;
					if(offsetx%4!=3)
						offsetx=offsetx+1;
					else
						offsetx=offsetx+5;
				}
				msgKey_128[32] = msgCodeEv[10];
			}
		}



		// prefKey names the preferences file and prefName the entry; apply() writes
		// asynchronously.
		SharedPreferences prefs = context.getSharedPreferences(prefKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(prefName, Util.toHex(msgKey_128));
		editor.apply();

		// keyData is static, so any later reader sees these random bytes.
		Util.fillRandom(keyData);
		Util.fillRandom(buffer);
		Util.fillRandom(msgKey_128);

		if (callback != null) {
			callback.onGenThreadCompleted(11);
		}
	}
}
