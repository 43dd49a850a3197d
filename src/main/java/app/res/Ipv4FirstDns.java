/*
 * Resolves a host with the system resolver and returns IPv4 addresses ahead of IPv6 ones.
 */
package app.res;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

/**
 * 把 IPv4 地址排在 IPv6 之前返回，让 OkHttp 优先尝试 IPv4。
 */
public class Ipv4FirstDns implements Dns {
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> all = Dns.SYSTEM.lookup(hostname);
        List<InetAddress> result = new ArrayList<>(all.size());
        for (InetAddress address : all) {
            if (address instanceof Inet4Address) {
                // Each IPv4 address goes to the front, which reverses their order: [v4a, v6x, v4b]
                // becomes [v4b, v4a, v6x].
                result.add(0, address);
            } else {
                result.add(address);
            }
        }
        return result;
    }
}
