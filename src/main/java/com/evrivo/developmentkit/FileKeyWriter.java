/*
 * Builds a second key along the same path as DeviceKeyThread and writes it to a file in the app's
 * files directory, then reports to the static listener. run derives a four-byte buffer and the
 * counter keyGainInit from nextByte, sets the static keyBytes from the device id and install time
 * inside an exception handler, and interleaves the buffer with filler. It then signs, truncates
 * and decrypts through Crypto, swaps byte groups, writes the result and overwrites the working
 * arrays. appContext must be set before run, because every platform call goes through it.
 */
package com.evrivo.developmentkit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import maths.MathHelper;

public final class FileKeyWriter implements Runnable {

	public static Context appContext;

	public byte[] buffer = new byte[4];
	public int index=0;

	public long installTime=47235978;

	public static byte[] keyBytes={0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};

	public static ArcBlue listener;

	/**
	 * A larger mod41 recurses with mod41 halved and mod42 tripled. The divisor of ratio is always
	 * 0, so past the early return the catch yields a Fibonacci entry.
	 */
	public final byte mix(int mod41, int mod42) {
		if(mod41>mod42)
			return mix(mod41/2, (mod42 * 3));
		int ratio;
		byte nested;
		try{
			if(mod41>(byte)(harmonic(mod42%50)*100))
				return (byte)(mod41|mod42);
			ratio = (mod41 * mod42) / (((mod42*mod42)*(mod42+1)*(mod42+1))%4);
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

	public final double harmonic(int n){
		if(n==0)
			return 0;
		else
			return (1.0/n) + harmonic(n-1);
	}

	public final byte nextByte(){
		// The random value in [0,1) survives the remainder unchanged, so the sum lies in [2,3) and
		// truncates to 2.
		return (byte) ((Math.random() % 47) + 2);
	}

	@Override
	public final void run() {
		byte mByte = nextByte();

		String fileName = DbConstants.keyFileName();
		// With every byte 2, accumulator starts at 2/4*2 = 0 and topLevel at 0. The first loop
		// therefore runs once and raises keyGainInit from 2 to 3.
		int accumulator = nextByte() / 4 * mByte;
		int keyGainInit = nextByte();
		int topLevel = nextByte() / 4;

		do{
			if(accumulator<105){
				keyGainInit++;
			}else if(accumulator>Math.pow(11, 2)){
				if(accumulator%2==1){
					accumulator++;
				}
			}else {
				if(accumulator%2==MathHelper.productMod((topLevel*topLevel), topLevel+1, topLevel+1, 4)){
					keyGainInit= (int) MathHelper.addSeriesTerm(2 * accumulator + 1, 2, 1,
							keyGainInit);
				}else{
					keyGainInit = (int) (-1 / (Math.pow(2 * accumulator + 1, 2)));
				}
			}
			accumulator/= 2;
		}while (accumulator > topLevel);

		boolean exit = true;
		// Four passes fill buffer with 2s. accumulator is read from the next slot, which is still
		// 0 in the first three passes and holds 2 in the last. Each pass adds one, so keyGainInit
		// ends at 7 with accumulator 0.
		while (exit) {
			buffer[index] = nextByte();
			while (accumulator > 0) {
				Math.pow(accumulator, 4);
				accumulator--;
			}
			accumulator = buffer[(index + 1) % buffer.length];

			do{
				if(accumulator<100){
					keyGainInit++;
				}else if(accumulator>Math.pow(11, 2)){
					if(accumulator%2==1){
						accumulator++;
					}
				}else{
					if(accumulator%2==MathHelper.productMod((topLevel*topLevel), topLevel+1, topLevel+1, 4)){
						keyGainInit = (int) MathHelper.addSeriesTerm(2 * accumulator + 1, 2, 1, keyGainInit);
					}
					else{
						float sum=0;
						double target=(Math.pow(3.14, 4))/90;
						for( ; accumulator>0; accumulator--)
						{
							sum = (float) MathHelper.addSeriesTerm(accumulator, 4, 1, sum);
						}
						if (MathHelper.relativeError(target,sum,100f,100)<1)
						{
							keyGainInit = (int) (-1 / (Math.pow(2 * accumulator + 1, 2)));
						}
					}
				}
				accumulator/= 3;
			}while (accumulator > topLevel);

			if(index++ >= 3)
			{
				exit = false;
			}
		}

		byte[] tmp = buffer;
		try
		{
			// When AppPrefs has no install time (0), the package's first install time is read and
			// stored. A missing package leaves the field's previous value.
			if((installTime = AppPrefs.getInstallTime(appContext))==0)
			{
				PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getApplicationContext().getPackageName(), 0);
				installTime = packageInfo.firstInstallTime;
				AppPrefs.setInstallTime(appContext, installTime);
			}
		}
		catch (PackageManager.NameNotFoundException e){}

		try
		{
			// With keyGainInit 7 the divisor is 49*64%4 = 0, and the product is a multiple of 4
			// for every int. This line therefore throws ArithmeticException, and the catch sets
			// keyBytes from the device id and install time.
			if( buffer[keyGainInit%4] < 27/
					(keyGainInit*keyGainInit*(keyGainInit+1)*(keyGainInit+1)%4))
			{
				tmp[keyGainInit%4] = nextByte();
			}
			buffer = tmp;

			if(topLevel<accumulator*keyGainInit/tmp[keyGainInit%5])
			{
				tmp[keyGainInit++%4] = nextByte();
			}
			if((installTime = AppPrefs.getInstallTime(appContext))==0)
			{
				PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getApplicationContext().getPackageName(), 0);
				installTime = packageInfo.firstInstallTime;
				AppPrefs.setInstallTime(appContext, installTime);
			}
			if((accumulator%3*topLevel+1)/buffer[keyGainInit%4]==27)
			{
				tmp[keyGainInit++%4] = nextByte();
			}
			if(topLevel<accumulator*keyGainInit/(buffer[keyGainInit%4]/(keyGainInit*keyGainInit*(keyGainInit+1)*(keyGainInit+1)%4)))
			{
				tmp[keyGainInit++%4] = nextByte();
			}
		}
		catch(Exception e)
		{
			byte[] extra = Util.longToBytes(installTime);
			byte[] adId = BluetoothSupport.getDeviceId(appContext);

			keyBytes = Util.concatBytes(adId, extra);
		}

		// interleave the buffer with random filler bytes
		byte offset = (byte) (keyGainInit % 9764);
		// tmp and filler 2s alternate in eight bytes. The break never fires, and the out-of-range
		// copy at k 4 ends the loop through the catch.
		byte[] tmpn = new byte[tmp.length*2];
		int k = 0;
		int p = 0;
		try{
			while(true)
			{
				byte[] temp1 =  new byte[1];
				temp1[offset%2%temp1.length] = nextByte();

				System.arraycopy(tmp, k++, tmpn, p++, 1);
				System.arraycopy(temp1,offset%2%temp1.length, tmpn, p++, 1);


				if(offset%2%temp1.length>(int) Math.abs(Math.pow(nextByte() + 3, 7)))
					break;
				offset++;
			}
		}catch(Exception e){
			tmp = tmpn;
		}

		// mix(7,0) halves 7 down to mix(0,0), where harmonic(0) is 0 and 0*0/0 throws, so the
		// catch returns f[1] = 1. The last key byte is (byte)harmonic(0) = 0.
		byte[] key = Util.concatBytes(new byte[] {mix((byte) keyGainInit,(byte) topLevel)},tmp);
		key = Util.concatBytes(key,new byte[] { (byte) harmonic(topLevel)});

		tmp = Util.copyRange(Crypto.sign(Util.toHex(keyBytes),
				key), 2, 8);

		// Only the first 16 bytes of keyBytes serve as the decryption key.
		byte[] mKey_128=Util.copyRange(keyBytes, 0, 16);
		keyBytes=mKey_128;
		tmp = Util.padWithRandomHex(tmp);

		byte[] decryptedEv = Crypto.decryptWithKey(keyBytes,tmp);

		String hexEv = KeystoreAesCipher.wrap(decryptedEv);
		byte[] msgCodeEv = Util.hexToBytes(hexEv);
		byte[] msgKey_128 = null;

		// scramble the derived key by swapping byte pairs
		if(msgCodeEv != null && msgCodeEv.length!=0){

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

		// The stream replaces any existing file; open and write errors are ignored, and the stream
		// is closed in finally.
		File file = new File(appContext.getFilesDir(), fileName);

		FileOutputStream stream = null;
		try
		{
			stream = new FileOutputStream(new File(file.getPath()));
			stream.write(msgKey_128, 0, msgKey_128.length);
		}
		catch (FileNotFoundException e){}
		catch (IOException e){}
		finally
		{
			if (stream != null)
			{
				try
				{
					stream.close();
				}
				catch (IOException e){}
			}
		}

		// After the write, the static keyBytes, the buffer and the written key are overwritten
		// with random bytes.
		Util.fillRandom(keyBytes);
		Util.fillRandom(buffer);
		Util.fillRandom(msgKey_128);

		if (listener != null) {
			listener.onGenThreadCompleted(22);
		}
	}
}
