/*
 * Describes a chat message and defines recipient groups. Each group pairs a group id with a
 * channel number, so code can map between the two.
 */
package com.pelvaro.commoncomponents.api;

public interface IChatMessage {

    long getSentTime();

    String getText();

    Group getRecipientGroup();

    int getSenderId();

    /**
     * Private uses channel 0, while the other groups use channels 20 to 23. So
     * fromChannelNumber(0) yields Private, and an unlisted number such as 24 yields null.
     */
    public enum Group {
        Private(0, 0),
        Everyone(1, 20),
        Organizers(2, 21),
        Presenter(3, 22),
        Panelists(4, 23);

        private final int _groupId;
        private final int _channelNum;

        private Group(int groupId, int channelNum) {
            _groupId = groupId;
            _channelNum = channelNum;
        }

        /**
         * Linear scan over all groups that returns the first match or null. For example,
         * fromGroupValue(2) gives Organizers, and fromGroupValue(7) gives null.
         */
        public static Group fromGroupValue(int value) {
            Group result = null;
            Group values[] = Group.values();
            for (Group val : values) {
                if (val._groupId == value) {
                    result = val;
                    break;
                }
            }
            return result;
        }

        /**
         * Same scan over channel numbers. Callers must handle null for any channel other than 0 or
         * 20 to 23.
         */
        public static Group fromChannelNumber(int channelNumber) {
            Group result = null;
            Group[] values = Group.values();
            for (Group val : values) {
                if (val._channelNum == channelNumber) {
                    result = val;
                    break;
                }
            }
            return result;
        }

        public int getGroupId() {
            return _groupId;
        }

        public int getChannelNum() {
            return _channelNum;
        }
    }
}
