/*
 * Runs the system ping command in background tasks on a single-thread executor, so queued tasks
 * run one at a time in submission order. Each task checks the host, builds the command from a
 * string resource, streams every output line to the listener and always calls onPingFinished when
 * it ends, even on failure. Task variants choose between the two command resources.
 */
package com.almeza.app.ping;

import android.content.Context;

import com.almeza.app.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Pinger {

    public interface PingListener {
        void onPingOutput(int channel, String output);

        void onPingFinished();
    }

    Context context;

    ExecutorService executor;

    PingListener listener = null;

    public Pinger(Context context) {
        this.context = context;
        this.executor = Executors.newSingleThreadExecutor();
    }

    public void setListener(PingListener listener) {
        this.listener = listener;
    }

    /**
     * Rejects null, empty, a leading '-' that the command would read as an option, and any
     * whitespace or control character, since Runtime.exec(String) splits the command on
     * whitespace.
     */
    private static boolean isValidHost(String host) {
        if (host == null || host.isEmpty() || host.charAt(0) == '-') {
            return false;
        }
        for (int i = 0; i < host.length(); i++) {
            char ch = host.charAt(i);
            if (Character.isWhitespace(ch) || Character.isISOControl(ch)) {
                return false;
            }
        }
        return true;
    }

    /**
     * One task gets channel 0 and uses cmd1. Otherwise channels are numbered from 1: numTasks 3
     * queues tasks with variants 1, 2 and 3, all using cmd2. numTasks 0 or less queues nothing.
     */
    public void startPinging(String ip, int numTasks, int count, int packetSize) {
        int channel = (numTasks <= 1) ? 0 : 1;

        for (; numTasks > 0; --numTasks) {
            Runnable task = (channel > 0)
                    ? new PingTask(ip, count, packetSize, channel)
                    : new PingTask(ip, count, packetSize);
            executor.execute(task);
            ++channel;
        }
    }

    public class PingTask implements Runnable {

        String host;
        int count;
        int packetSize;
        /**
         * Left at 0 by the three-argument constructor, which selects cmd1; any other value is also
         * passed into cmd2.
         */
        int variant;

        public PingTask(String host, int count, int packetSize) {
            this.host = host;
            this.count = count;
            this.packetSize = packetSize;
        }

        public PingTask(String host, int count, int packetSize, int variant) {
            this.host = host;
            this.count = count;
            this.packetSize = packetSize;
            this.variant = variant;
        }


        @Override
        public void run() {
            try {
                if (!isValidHost(host)) {
                    throw new IllegalArgumentException("Invalid host: " + host);
                }
                String cmd = null;
                if (variant == 0) {
                    cmd = context.getString(R.string.cmd1, "ping", count, packetSize, host);
                } else {
                    cmd = context.getString(R.string.cmd2, "ping", count, variant, packetSize, host);
                }
                Process process = Runtime.getRuntime().exec(cmd);
                InputStreamReader reader = null;
                BufferedReader buffer = null;

                try {
                    reader = new InputStreamReader(process.getInputStream());
                    // A 64-character buffer; readLine still returns whole lines of any length.
                    buffer = new BufferedReader(reader, 1 << 6);

                    for (String output = null; (output = buffer.readLine()) != null; ) {
                        if (listener != null) {
                            // Listeners only ever see channel 0 or 1; variants 2 and above are
                            // reported as 1.
                            listener.onPingOutput((variant == 0) ? 0 : 1, output);
                        }
                    }

                    // Waits for the process to exit after its output ends, before the streams are
                    // closed and the process destroyed.
                    process.waitFor();
                    process.exitValue();
                } finally {
                    if (reader != null) {
                        reader.close();
                    }
                    if (buffer != null) {
                        buffer.close();
                    }
                    if (process != null) {
                        process.destroy();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after success, an invalid host or a failed exec alike, so the listener
                // always learns that the task has ended.
                if (listener != null) {
                    listener.onPingFinished();
                }
            }
        }
    }
}
