package com.jaltano.internal;

import ao.k_2;
import ao.p_2;
import ao.s_2;
import ao.y_2;

import com.jaltano.model.AnnouncementResult;
import com.jaltano.model.DomainInfo;
import com.jaltano.model.ServerTime;

import okhttp3.RequestBody;

/**
 * Most calls take their full url or host from the caller; only getDomainInfo has a fixed address.
 */
public interface ApiService {

    @ao.f_2
    yn.b_2<AnnouncementResult> getAnnouncement(@y_2 String url);

    @ao.f_2("https://{host}/api/v3/ping")
    @k_2("TIMEOUT:3000")
    yn.b_2<ServerTime> ping(@s_2("host") String host);

    @p_2
    @k_2("TIMEOUT:60000")
    yn.b_2<Void> postBody(@y_2 String url, @ao.a_2 RequestBody body);

    @ao.f_2("https://endpoints.example/endpoints/available")
    @k_2("TIMEOUT:5000")
    yn.b_2<DomainInfo> getDomainInfo();

    @ao.f_2
    yn.b_2<String> getText(@y_2 String url, @ao.i_2("Content-Type") String content_type);

}
