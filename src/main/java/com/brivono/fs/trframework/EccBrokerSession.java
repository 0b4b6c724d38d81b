/*
 * Specializes TRBrokerSession for a link in ECC mode. onStart resets the session keys and
 * registers the session in the shared DeviceRegistry under its device id. onStop unregisters it
 * only if it is still the registered one, and clears the keys. Outgoing payloads pass through
 * JsonUtils.encodePayload and responses through decodeResponse, both with the session keys. Legacy
 * commands are wrapped in a protobuf message, and parseResponse chooses the protobuf type from the
 * pending command's response code.
 */
package com.brivono.fs.trframework;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Objects;

import json.JsonUtils;
import results.ResponseResult;

public final class EccBrokerSession extends TRBrokerSession {
  public static final int NONE = 0;

  public EccBrokerSession(DeviceAdvertisement advertisementData) {
    super(advertisementData);
  }

  @Override
  public final void onStart() {
    Objects.requireNonNull(DeviceRegistry.getInstance());
    // Every connection starts from fresh session keys; nothing of an earlier link is reused.
    keys.state = 1;
    keys.sessionKey = null;
    keys.pendingCommand = null;
    // onStop takes the same lock, so a put here and the identity check there cannot interleave.
    synchronized (DeviceRegistry.getInstance().sessions) {
      DeviceRegistry.getInstance().sessions.put(context.getDeviceId(), this);
    }
  }

  @Override
  public final void onStop() {
    Objects.requireNonNull(DeviceRegistry.getInstance());
    synchronized (DeviceRegistry.getInstance().sessions) {
      // Removes the entry only while it still points to this session, so a newer session
      // registered under the same device id is left in place.
      if (DeviceRegistry.getInstance().sessions.get(context.getDeviceId()) == this) {
        DeviceRegistry.getInstance().sessions.remove(context.getDeviceId());
      }
    }
    // The session keys die with the link.
    keys.state = 0;
    keys.sessionKey = null;
  }

  @Override
  public final void onAbort(final SafeIntAction safeIntAction) {
    // Leaves the registry untouched; only onStop removes the entry.
    keys.state = 4;
    TRBrokerSession.invokeSafely(safeIntAction, 39678);
  }

  @Override
  public final void sendLegacyCommand(final CommandBuffer commandPacket, final DataCallback dataCallback) {
    // A null command is answered with status 39679 and no data instead of being sent.
    if (commandPacket == null) {
      notifyResult(dataCallback, 39679, null);
      return;
    }

    final NextGenProtocol$ProcessLegacyDeviceCommandInEccMode msg = NextGenProtocol$ProcessLegacyDeviceCommandInEccMode.newBuilder().setLegacyCommand(ByteString.copyFrom(commandPacket.toBytes())).build();
    final CommandBuffer commandPacket2 = new CommandBuffer(NextGenProtocol$TypeMsg.ProcessLegacyDeviceCommandTypeMsg, NextGenProtocol$TypeMsg.ProcessLegacyDeviceResponseTypeMsg, commandPacket.sequence);
    commandPacket2.setPayload(msg.toByteArray());
    // The reply reaches dataCallback through LegacyResponseUnwrapper rather than directly.
    sendCommand(commandPacket2, new LegacyResponseUnwrapper(dataCallback, 1));
  }

  @Override
  public final byte[] transformPayload(final byte[] payload) {
    return JsonUtils.encodePayload(keys, payload);
  }

  @Override
  public final void processResponse(final byte[] response, final DataCallback dataCallback) {
    // Decodes with the same keys that transformPayload uses. The status and data are passed on
    // whatever the status is.
    final ResponseResult result = JsonUtils.decodeResponse(keys, response);
    TRBrokerSession.notifyResult(dataCallback, result.status, result.data);
  }

  @Override
  public final void parseResponse(final byte[] response, final TRBrokerSession$BrokerMessageResponseDelegate delegate) {
    // A null response reports mapError(39441) with no message.
    if (response == null) {
      delegate.onComplete(mapError(39441), null);
      return;
    }

    GeneratedMessageLite parseFrom = null;
    // The first two bytes are a header and are not part of the message
    final byte[] body = new byte[response.length - 2];
    System.arraycopy(response, 2, body, 0, body.length);
    // The message type depends on keys.pendingCommand, so it must be set when a response arrives;
    // onStart clears it.
    final int responseCode = keys.pendingCommand.responseCode;
    try {
      // A code outside this list leaves parseFrom null, and the delegate still gets status 0.
      if (responseCode == 129) {
        parseFrom = NextGenProtocol$ConnectResponseInEccMode.parseFrom(body);
      } else if (responseCode == 131) {
        parseFrom = NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode.parseFrom(body);
      } else if (responseCode == 133) {
        parseFrom = NextGenProtocol$AuthorizeWithDeviceModuleCodeResponseInEccMode.parseFrom(body);
      } else if (responseCode == 135) {
        parseFrom = NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode.parseFrom(body);
      } else if (responseCode == 137) {
        parseFrom = NextGenProtocol$ProcessLegacyDeviceResponseInEccMode.parseFrom(body);
      } else if (responseCode == 147) {
        parseFrom = NextGenProtocol$RequestDevicePublicInfoResponse.parseFrom(body);
      } else if (responseCode == 149) {
        parseFrom = NextGenProtocol$ProvisionDeviceWithNewPayloadResponse.parseFrom(body);
      }
    } catch (Exception ex) {
      // An unparsable body is reported as an empty response
    }
    delegate.onComplete(0, parseFrom);
  }

  @Override
  public final void onFinish(final SafeIntAction safeIntAction) {
    // Finishing needs no further exchange here, so success is reported at once.
    SafeIntAction.invokeSafely(safeIntAction, 0);
  }
}
