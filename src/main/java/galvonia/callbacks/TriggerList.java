/*
 * A two-element trigger list whose first element is always the RSSI threshold trigger and whose
 * second is a phone-shake, motion or stationary trigger, chosen by constructor overload.
 */
package galvonia.callbacks;

import com.zendara.mcframework.triggers.MCMotionTrigger;
import com.zendara.mcframework.triggers.MCPhoneShakeTrigger;
import com.zendara.mcframework.triggers.MCRSSIThresholdTrigger;
import com.zendara.mcframework.triggers.MCStationaryTrigger;
import com.zendara.mcframework.triggers.MCTrigger;

import java.util.ArrayList;

public final class TriggerList extends ArrayList<MCTrigger> {
   /**
    * The same object as the list's second element, kept for direct access without indexing.
    */
   public final MCTrigger secondTrigger;
   public TriggerList(MCRSSIThresholdTrigger rssi, MCPhoneShakeTrigger shake) {
      super();
      this.secondTrigger = shake;
      add(rssi);
      add(shake);
   }

   public TriggerList(MCRSSIThresholdTrigger rssi, MCMotionTrigger motion) {
      super();
      this.secondTrigger = motion;
      add(rssi);
      add(motion);
   }

   public TriggerList(MCRSSIThresholdTrigger rssi, MCStationaryTrigger stationary) {
      super();
      this.secondTrigger = stationary;
      add(rssi);
      add(stationary);
   }
}
