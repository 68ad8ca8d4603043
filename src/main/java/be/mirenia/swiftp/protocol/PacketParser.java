package be.mirenia.swiftp.protocol;

/**
 * 数据包类型：包的第一个字符（0 广播、1 心跳、2 断开、3 开始上传、4 上传完成、5 上传进度），
 * 其后为 JSON；空包或首字符不是数字时为 -1
 */
public class PacketParser {

    public static int getPacketType(String data) {
        if (data == null || data.length() == 0) {
            return -1;
        }
        char c = data.charAt(0);
        if (c < '0' || c > '9') {
            return -1;
        }
        return c - '0';
    }
}
