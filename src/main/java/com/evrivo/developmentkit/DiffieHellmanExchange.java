/*
 * Runs a Diffie-Hellman key agreement over one fixed group: the prime built from PRIME_BYTES and
 * generator 2. generatePublicKey makes a fresh key pair, readies a KeyAgreement with its private
 * key and returns the public value. computeSharedSecret then feeds the peer's public value into
 * that agreement and returns the shared secret. The two calls must come in that order. Either
 * returns null on any failure.
 */
package com.evrivo.developmentkit;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.KeyAgreement;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPublicKeySpec;

public final class DiffieHellmanExchange {
    public static final byte[] PRIME_BYTES = Util.hexToBytes("9E329176B700F096DB68C95CEB92F074B12F46D31590A7798729F687541320463CF1CE156D76FE379D5E546CF9F68E9292451F714E733FAA505D2D582400D9A7DD6F46F294B1EC25BD5ADD1DCA5090AA1CAC7ADE7B7F451191E06F6474C1F3FD4AC4BBF233F300848E023F71A7D91EBF96A33FB50C3F2F8B9D06810B8FEB3CC640126FAA54A6E1D1090A5E8F5C2915BCA756BA8E82177F5EEBD7672609DEE93F64B9AFC97FB8E597A95BC0F4E3D18882CD2A3E06AEBD12E108243AE3B61BDA32C2F1944BE4A3D1BA5DADB70DA79EE4D525568B2EF6411CCC6ECA8DA27949E2B4972D7CBD608042FD786398431244D865CD3E8EAD325768C71A7D08337F369F2B");
    /**
     * Sign argument 1 reads the bytes as an unsigned big-endian number, so the modulus stays
     * positive even though its top bit is set.
     */
    public final BigInteger prime = new BigInteger(1, PRIME_BYTES);
    public final BigInteger generator = BigInteger.valueOf(2);
    /**
     * Passed to DHParameterSpec as the private-value length in bits.
     */
    public int privateKeyBits = 256;
    public KeyPair keyPair;
    public KeyAgreement keyAgreement;

    public final byte[] generatePublicKey() {
        try {
            DHParameterSpec dHParameterSpec = new DHParameterSpec(this.prime, this.generator, this.privateKeyBits);
            KeyPairGenerator instance = KeyPairGenerator.getInstance("DiffieHellman");
            instance.initialize(dHParameterSpec);
            // Each call replaces both keyPair and keyAgreement, so a later secret pairs only with
            // the most recently returned public value.
            this.keyPair = instance.generateKeyPair();
            this.keyAgreement = KeyAgreement.getInstance("DiffieHellman");
            this.keyAgreement.init(this.keyPair.getPrivate());
            // toByteArray is two's complement and may add a leading zero byte; the peer side reads
            // it back as unsigned, so that byte does no harm.
            return ((DHPublicKey) this.keyPair.getPublic()).getY().toByteArray();
        } catch (Exception ignored) {
            return null;
        }
    }

    public final byte[] computeSharedSecret(byte[] bArr) {
        if (this.keyAgreement == null) {
            return null;
        }
        if (bArr != null) {
            try {
                // The peer value is read as unsigned and bound to this same prime and generator,
                // so the peer must use this group.
                DHPublicKeySpec dHPublicKeySpec = new DHPublicKeySpec(new BigInteger(1, bArr), this.prime, this.generator);
                KeyFactory instance = KeyFactory.getInstance("DiffieHellman");
                // lastPhase true completes the two-party exchange; generateSecret then resets the
                // agreement to its initialised state with the same private key.
                this.keyAgreement.doPhase(instance.generatePublic(dHPublicKeySpec), true);
                return this.keyAgreement.generateSecret();
            } catch (Exception ignored) {
                return null;
            }
        }
        return null;
    }
}
