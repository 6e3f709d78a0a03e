/*
 * Carries one device's identity, product, placement, addressing and version data as plain mutable
 * fields, each read and written only through its own getter and setter, and turns the whole record
 * into JSON text in toString. Nothing here checks or converts values: any number or string,
 * including a negative or empty one, is stored exactly as passed in.
 */
package com.syvovio.superapp.binddevice.bean;

import com.alibaba.fastjson.JSONObject;

public class ZigBeeDev {
        private int device_id;
        private int product_id;//产品id
        private String device_attr;//属性
        private String device_name;//设备名称
        /**
         * room_id and the other int fields cannot hold an absent value: one never set reads back
         * as 0, the same as an explicit 0, so callers cannot tell the two cases apart.
         */
        private int room_id;
        private int network_type;
        private String version;
        private String create_time;
        private String product_type;
        private String product_name;
        /**
         * Independent of nodeId further down: setNode_id and setNodeId write different fields, so
         * reading one never reflects a write to the other. The same holds for mac and macAddr, and
         * for device_name and name.
         */
        private int node_id;
        private int endpoint;
        private int address;
        private String sn;
        private String mac;
        /**
         * Read and written only through getCom and setCom, so as a bean property, including in the
         * JSON from toString, it appears under the key com rather than com_2.
         */
        private int com_2;
        private int node_type;
        private String soft_ver;
        private String hard_ver;
        private String model;
        private String name;
        private String uuidValue;
        private String typeId;
        private String macAddr;
        private int nodeId;
        /**
         * Stored as given; nothing here builds it from mac and endpoint, so it can disagree with
         * them when only those are set.
         */
        private String mac_endpoint;
        /**
         * Kept as an int with no range check; setTwoWayFlag stores whatever number it receives.
         */
        private int twoWayFlag;

        public void setDevice_id(int device_id) {
                this.device_id = device_id;
        }

        public int getDevice_id() {
                return device_id;
        }

        public void setProduct_id(int product_id) {
                this.product_id = product_id;
        }

        public int getProduct_id() {
                return product_id;
        }

        public void setDevice_attr(String device_attr) {
                this.device_attr = device_attr;
        }

        public String getDevice_attr() {
                return device_attr;
        }

        public void setDevice_name(String device_name) {
                this.device_name = device_name;
        }

        public String getDevice_name() {
                return device_name;
        }

        public void setRoom_id(int room_id) {
                this.room_id = room_id;
        }

        public int getRoom_id() {
                return room_id;
        }

        public void setNetwork_type(int network_type) {
                this.network_type = network_type;
        }

        public int getNetwork_type() {
                return network_type;
        }

        public void setCreate_time(String create_time) {
                this.create_time = create_time;
        }

        public String getCreate_time() {
                return create_time;
        }

        public void setProduct_type(String product_type) {
                this.product_type = product_type;
        }

        public String getProduct_type() {
                return product_type;
        }

        public void setProduct_name(String product_name) {
                this.product_name = product_name;
        }

        public String getProduct_name() {
                return product_name;
        }

        public void setNode_id(int node_id) {
                this.node_id = node_id;
        }

        public int getNode_id() {
                return node_id;
        }

        public void setEndpoint(int endpoint) {
                this.endpoint = endpoint;
        }

        public int getEndpoint() {
                return endpoint;
        }

        public void setAddress(int address) {
                this.address = address;
        }

        public int getAddress() {
                return address;
        }

        public void setSn(String sn) {
                this.sn = sn;
        }

        public String getSn() {
                return sn;
        }

        public void setMac(String mac) {
                this.mac = mac;
        }

        public String getMac() {
                return mac;
        }

        public void setCom(int com_2) {
                this.com_2 = com_2;
        }

        public int getCom() {
                return com_2;
        }

        public void setNode_type(int node_type) {
                this.node_type = node_type;
        }

        public int getNode_type() {
                return node_type;
        }

        public void setSoft_ver(String soft_ver) {
                this.soft_ver = soft_ver;
        }

        public String getSoft_ver() {
                return soft_ver;
        }

        public void setHard_ver(String hard_ver) {
                this.hard_ver = hard_ver;
        }

        public String getHard_ver() {
                return hard_ver;
        }

        public void setModel(String model) {
                this.model = model;
        }

        public String getModel() {
                return model;
        }

        public void setName(String name) {
                this.name = name;
        }

        public String getName() {
                return name;
        }

        public void setUuidValue(String uuidValue) {
                this.uuidValue = uuidValue;
        }

        public String getUuidValue() {
                return uuidValue;
        }

        public void setTypeId(String typeId) {
                this.typeId = typeId;
        }

        public String getTypeId() {
                return typeId;
        }

        public void setMacAddr(String macAddr) {
                this.macAddr = macAddr;
        }

        public String getMacAddr() {
                return macAddr;
        }

        public void setNodeId(int nodeId) {
                this.nodeId = nodeId;
        }

        public int getNodeId() {
                return nodeId;
        }

        public void setVersion(String version) {
                this.version = version;
        }

        public String getVersion() {
                return version;
        }

        public void setMac_endpoint(String mac_endpoint) {
                this.mac_endpoint = mac_endpoint;
        }

        public String getMac_endpoint() {
                return mac_endpoint;
        }

        public void setTwoWayFlag(int mTwoWayFlag) {
                this.twoWayFlag = mTwoWayFlag;
        }

        public int getTwoWayFlag() {
                return twoWayFlag;
        }

        @Override
        public String toString() {
                // fastjson builds the text from the public getters, so keys follow getter names
                // such as device_id, com and twoWayFlag. By fastjson's default, any String field
                // still null is left out of the output rather than written as null.
                return JSONObject.toJSONString(this);
        }

}
