/*
 * Turns the result of an authentication attempt into a callback to the Authenticate component: a
 * success answer code when no error arrives, otherwise an error answer code with a map holding
 * isAuthenticating false and the converted error.
 */
package galvonia.callbacks;

import com.zendara.mcframework.MCFrameworkError;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.mellarel.app.sharies.Galvonia.Components.Authenticate;
import com.mellarel.app.sharies.Galvonia.Customs.AnswerCode;
import com.mellarel.app.sharies.Galvonia.Customs.ConvertToWritableMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AuthenticateCallback implements Function1<MCFrameworkError, Unit> {
   @Override
   public final Unit invoke(MCFrameworkError mcFrameworkError) {
      WritableMap auth = Arguments.createMap();
      auth.putBoolean("isAuthenticating", false);
      // A null error means success, and only the answer code is sent, without the map.
      if(mcFrameworkError == null) {
         Authenticate.customs.processCallback(AnswerCode.SUCCESS_AUTHENTICATE_CALLBACK.getCode());
      } else {
         auth.putMap("error", ConvertToWritableMap.convertMCFrameworkErrorToMap(mcFrameworkError, "authenticate.CALLBACK"));
         Authenticate.customs.processCallback(AnswerCode.ERROR_AUTHENTICATE_CALLBACK.getCode(), auth);
      }
      return null;
   }
}
