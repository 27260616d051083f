// Stand-in for the app's back-end: runs it alone, e.g. --port 8080 --user alice:secret (repeatable).
package com.vellalin.stub;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        StubData data = new StubData();
        int port = 0;
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            String value = i + 1 < args.length ? args[i + 1] : null;
            if (arg.equals("--port") && value != null) {
                port = Integer.parseInt(value);
                i++;
            } else if (arg.equals("--user") && value != null && value.contains(":")) {
                int colon = value.indexOf(':');
                data.addUser(value.substring(0, colon), value.substring(colon + 1));
                i++;
            } else {
                System.err.println("usage: Main [--port N] [--user name:password]...");
                System.exit(2);
            }
        }
        StubServer server = StubServer.start(data, port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }
}
