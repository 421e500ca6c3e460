/*
 * Performs a whois lookup on a background thread and reports the outcome as a status on a
 * WhoisResult. It looks up the TLD record from the domain's suffix, queries that TLD's server, and
 * checks the reply for the TLD's not-found text. For TLDs marked to follow the registrar, it then
 * extracts the registrar's whois server from the reply and queries it as well. Every early return
 * sets a distinct status, so callers can tell an unsupported TLD, a silent server or a missing
 * registrar server apart.
 */
package com.almeza.app.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.text.TextUtils;

import com.almeza.app.model.TldInfo;
import com.almeza.app.model.WhoisModel;
import com.almeza.app.model.WhoisResult;
import com.almeza.app.provider.TldRegistry;
import com.almeza.app.whois.WhoisClient;

public class WhoisLoader extends AsyncTaskLoader {

    Context context;
    String domain;
    WhoisClient whoisClient;

    public WhoisLoader(Context context, String domain) {
        super(context);
        this.context = context;
        this.domain = domain;
        whoisClient = new WhoisClient();
    }

    @Override
    public Object loadInBackground() {
        return loadWhois();
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    public WhoisResult loadWhois() {
        /*
         * 1. Verify TLD
         * 2. Query Whois Server
         * 3. Query Registrar Whois Server
         */
        WhoisResult result = new WhoisResult();
        // The suffix keeps its dot: "example.com" gives ".com". With no dot, lastIndexOf returns
        // -1, max makes it 0, and the whole string is looked up.
        TldInfo tld = TldRegistry.find(
                domain.substring(Math.max(domain.lastIndexOf('.'), 0)));
        if (tld == null) {
            result.status = WhoisModel.WhoisStatus.UNSUPPORTED_TLDS;
            return result;
        } else {
            result.server = tld.whoisServer;
            String format = tld.queryFormat;
            // With no format configured, the query is just the bare domain.
            if (TextUtils.isEmpty(format)) {
                format = "%s";
            }
            String query = whoisClient.query(tld.whoisServer, String.format(format, domain));
            // An empty or null reply is reported as a server timeout.
            if (TextUtils.isEmpty(query)) {
                result.status = WhoisModel.WhoisStatus.WHOIS_SERVER_TIMEOUT;
                return result;
            } else {
                result.response = query;
                // A case-insensitive substring match; on a match the reply is kept in response and
                // the domain is reported as not found.
                if (query.toLowerCase().indexOf(tld.notFoundText.toLowerCase()) != -1) {
                    result.domain = domain;
                    result.status = WhoisModel.WhoisStatus.NOT_FOUND;
                    return result;
                } else if (!tld.followRegistrar) {
                    result.status = WhoisModel.WhoisStatus.OK;
                    return result;
                } else {
                    // The pattern captures everything after the "Registrar WHOIS Server:" label on
                    // that line.
                    String registrar =
                            whoisClient.extract(query, "Registrar WHOIS Server:\\s?(.*)");
                    if (TextUtils.isEmpty(registrar)) {
                        result.status = WhoisModel.WhoisStatus.WHOIS_SERVER_NULL;
                        return result;
                    } else {
                        result.registrarServer = registrar;
                        // The registrar is sent the bare domain; the TLD's query format is not
                        // applied here.
                        String registrarWhois = whoisClient.query(registrar, domain);
                        if (TextUtils.isEmpty(registrarWhois)) {
                            result.status = WhoisModel.WhoisStatus.REGISTRAR_WHOIS_SERVER_TIMEOUT;
                            return result;
                        } else {
                            // On success, the registrar's reply replaces the TLD server's reply in
                            // response.
                            result.response = registrarWhois;
                            result.status = WhoisModel.WhoisStatus.OK;
                            return result;
                        }
                    }
                }
            }
        }
    }
}
