/*
 * Wraps an OkHttp Cookie so it can pass through Java serialization, which Cookie does not
 * implement. writeObject streams the cookie's fields one by one, and readObject reads them back in
 * the same order and rebuilds a Cookie with Cookie.Builder. getCookies then prefers the rebuilt
 * cookie over the one given to the constructor.
 */
package com.garvonia.mjreader.net.cookie;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class SerializableOkHttpCookies implements Serializable {

    /**
     * Both fields are transient because Cookie is not Serializable, so the wrapped cookie is
     * written by hand in writeObject instead.
     */
    private transient Cookie cookies = null;

    /**
     * Set only by readObject, so it is null on an instance built by the constructor.
     */
    private transient Cookie clientCookies;

    public SerializableOkHttpCookies(Cookie cookies) {
        this.cookies = cookies;
    }

    /**
     * 优先返回反序列化得到的 cookie
     *
     * @return
     */
    public Cookie getCookies() {
        // A fresh wrapper returns its constructor cookie, and a deserialized one returns the
        // rebuilt cookie because clientCookies is then non-null.
        Cookie bestCookies = cookies;
        if (clientCookies != null) {
            bestCookies = clientCookies;
        }
        return bestCookies;
    }

    /**
     * The write order is name, value, expiry, domain, path and then four booleans, and readObject
     * reads in exactly this order. Changing one side alone corrupts the reading of stored cookies.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookies.name());
        out.writeObject(cookies.value());
        out.writeLong(cookies.expiresAt());
        out.writeObject(cookies.domain());
        out.writeObject(cookies.path());
        out.writeBoolean(cookies.secure());
        out.writeBoolean(cookies.httpOnly());
        out.writeBoolean(cookies.hostOnly());
        out.writeBoolean(cookies.persistent());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long expireAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();
        // persistent 标志只读出，不参与构建
        in.readBoolean();

        Cookie.Builder builder = new Cookie.Builder();
        builder = builder.name(name).value(value).expiresAt(expireAt);
        // A host-only cookie is rebuilt with hostOnlyDomain so it matches only that exact host;
        // otherwise domain lets it match subdomains too.
        if (hostOnly) {
            builder = builder.hostOnlyDomain(domain);
        } else {
            builder = builder.domain(domain);
        }
        builder = builder.path(path);
        // secure and httpOnly are builder flags without arguments, so each is applied only when
        // its stored boolean is true.
        if (secure) {
            builder = builder.secure();
        }
        if (httpOnly) {
            builder = builder.httpOnly();
        }

        // The rebuilt cookie goes into clientCookies rather than cookies, which is what makes
        // getCookies return it.
        clientCookies = builder.build();
    }
}
