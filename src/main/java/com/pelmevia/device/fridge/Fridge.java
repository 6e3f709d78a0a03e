package com.pelmevia.device.fridge;

import com.pelmevia.device.CommonDevice;
import com.pelmevia.device.DeviceCategory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fridge: besides the common protocol it takes typed commands to set a compartment's
 * temperature and to switch a work mode (for example quick freeze) on or off.
 */
public class Fridge extends CommonDevice {

    public Fridge(DeviceCategory category, boolean isIntegration, String statusCommand) {
        super(category, isIntegration, statusCommand);
    }

    /**
     * A command that can be written as the JSON text the fridge takes.
     */
    public abstract class FridgeCmd {
        abstract JSONObject toJson() throws JSONException;
    }

    public class SetTempCmd extends FridgeCmd {
        private final FridgeTempType tempType;
        private final float temperature;

        public SetTempCmd(FridgeTempType tempType, float temperature) {
            this.tempType = tempType;
            this.temperature = temperature;
        }

        @Override
        JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("cmd", "setTemp");
            json.put("box", tempType.name());
            json.put("temp", temperature);
            return json;
        }
    }

    public class SetWorkModeCmd extends FridgeCmd {
        private final int mode;
        private final int onOff;

        public SetWorkModeCmd(int mode, int onOff) {
            this.mode = mode;
            this.onOff = onOff;
        }

        @Override
        JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("cmd", "setWorkMode");
            json.put("mode", mode);
            json.put("value", onOff);
            return json;
        }
    }

    /**
     * Asks the fridge with this SN to report all its data (sent right after it is bound).
     */
    public class RequestFridgeDataCmd extends FridgeCmd {
        private final String fridgeSn;

        public RequestFridgeDataCmd(String fridgeSn) {
            this.fridgeSn = fridgeSn;
            if (fridgeSn != null && (sn == null || sn.length() == 0)) {
                setDeviceSN(fridgeSn);
            }
        }

        @Override
        JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("cmd", "getAllData");
            json.put("sn", fridgeSn);
            return json;
        }
    }

    /**
     * Returns false when no SN is set or the command cannot be written; true once it is sent.
     */
    public boolean sendCommand(FridgeCmd cmd) {
        if (cmd == null || sn == null || sn.length() == 0) {
            return false;
        }
        try {
            sendSyncRawCommand(cmd.toJson().toString(), sn);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
