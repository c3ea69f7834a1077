package app.network;

import app.storage.CommonParams;

import f.b0;
import f.g0.f.f_2;
import f.t;
import f.z;

import java.io.IOException;

public class HeaderInterceptor implements t {

    @Override
    public b0 a(t.a_2 chain) throws IOException {
        z.a_2 builder = ((f_2) chain).f.c();
        // Accept-Language is read from CommonParams.lan per request, so a change applies to the
        // next call.
        builder.c.a("Accept-Language", CommonParams.lan);

        z request = builder.a();

        f_2 realChain = (f_2) chain;
        b0 originalResponse = realChain.a(request, realChain.b, realChain.c, realChain.d);

        return originalResponse;
    }

    public HeaderInterceptor(RetrofitClient client) {
    }
}
