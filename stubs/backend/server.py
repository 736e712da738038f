#!/usr/bin/env python3
"""Stand-in for the app's backend (the hosts api.example, backend.example and builder.example in
the code): a small HTTP server that answers the endpoints the app calls by looking them up in a
data file of apps, screens and components, and serves the files named there from files/.
The app reaches it through the JVM's http.proxyHost/http.proxyPort and, for https, through
https.proxyHost/https.proxyPort: a CONNECT is answered with TLS on a certificate for the app's hosts
made at start (its path is printed on the second line), so no URL in the app changes.

    python3 stubs/backend/server.py [data.json] [port]
"""
import collections
import json
import os
import ssl
import subprocess
import sys
import tempfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))


def failure(message):
    return {"response": {"result": "failure", "errorMsg": message}}


def success(**body):
    return dict(response={"result": "success"}, **body)


class Backend:
    def __init__(self, data_path):
        with open(data_path, encoding="utf-8") as f:
            self.apps = json.load(f)["apps"]
        self.files = os.path.join(os.path.dirname(os.path.abspath(data_path)), "files")
        # How often each screen was served: a component with "served_from": n is in its n-th answer on.
        self.served = collections.Counter()

    def app(self, app_id):
        return next((a for a in self.apps if a["app_id"] == app_id), None)

    def wizardinit(self, form):
        for a in self.apps:
            if (a["email"].lower() == form.get("email_id", "").lower()
                    and a["customer_id"] == form.get("author_id")
                    and a["app_name"].lower() == form.get("app_name", "").lower()):
                return success(screen_data={"app": {"appId": a["app_id"], "appName": a["app_name"]}})
        return failure("No app matches this email, customer id and app name")

    def appdetails(self, form):
        a = self.app(form.get("app_id"))
        if a is None:
            return failure("Unknown app id")
        return success(results={"email": a["email"], "customer_id": a["customer_id"],
                                "app_name": a["app_name"]})

    def launch(self, form):
        a = self.app(form.get("app_id"))
        if a is None:
            return failure("Unknown app id")
        return success(launch_data={"appId": a["app_id"], "appName": a["app_name"],
                                    "home_screen_id": a["home_screen_id"],
                                    "settings": a.get("settings", {}),
                                    "navigation": {"items": a.get("navigation", [])}})

    def screen(self, form):
        a = self.app(form.get("app_id"))
        if a is None:
            return failure("Unknown app id")
        for s in a["screens"]:
            if str(s["screen_id"]) == form.get("screen_id"):
                key = a["app_id"], s["screen_id"]
                self.served[key] += 1
                return success(screen=dict(s, components=[c for c in s["components"]
                                                          if c.get("served_from", 1) <= self.served[key]]))
        return failure("Unknown screen")

    def products(self, form):
        a = self.app(form.get("app_id"))
        if a is None:
            return failure("Unknown app id")
        for c in a.get("categories", []):
            if str(c["category_id"]) == form.get("category_id"):
                return success(products=c["products"])
        return failure("Unknown category")

    ENDPOINTS = {"wizardinit": wizardinit, "appdetails": appdetails, "launch": launch,
                 "screen": screen, "products": products}


class Handler(BaseHTTPRequestHandler):
    backend = None
    tls = None

    def do_CONNECT(self):
        self.send_response(200)
        self.end_headers()
        Handler(self.tls.wrap_socket(self.connection, server_side=True), self.client_address, self.server)
        self.close_connection = True

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode("utf-8")).items()}
        endpoint = Backend.ENDPOINTS.get(urlsplit(self.path).path.rsplit("/", 1)[-1])
        if endpoint is None:
            return self.send_error(404)
        self.reply(json.dumps(endpoint(self.backend, form)).encode("utf-8"), "application/json")

    def do_GET(self):
        name = os.path.basename(urlsplit(self.path).path)
        path = os.path.join(self.backend.files, name)
        if not name or not os.path.isfile(path):
            return self.send_error(404)
        with open(path, "rb") as f:
            self.reply(f.read(), "application/octet-stream")

    def reply(self, body, content_type):
        self.send_response(200)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *args):
        pass


def main():
    data = sys.argv[1] if len(sys.argv) > 1 else os.path.join(HERE, "data.json")
    port = int(sys.argv[2]) if len(sys.argv) > 2 else 8099
    Handler.backend = Backend(data)
    folder = tempfile.mkdtemp()
    cert, key = os.path.join(folder, "cert.pem"), os.path.join(folder, "key.pem")
    subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "2",
                    "-subj", "/CN=api.example", "-keyout", key, "-out", cert, "-addext",
                    "subjectAltName=DNS:api.example,DNS:backend.example,DNS:www.builder.example"],
                   check=True, capture_output=True)
    Handler.tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    Handler.tls.load_cert_chain(cert, key)
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("backend stand-in on 127.0.0.1:%d" % server.server_address[1], flush=True)
    print("certificate " + cert, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
