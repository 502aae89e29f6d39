#!/usr/bin/env python3
# Stand-in for the registration server (a sign-up service, not rebuilt here). A GET carrying a new
# e-mail address is recorded (printed) and answered 302 to http://localhost:<port>/verify; an
# address already recorded gets 409, any other request 400. Usage: registration_server.py [port],
# default 8765.
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
registered = set()


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        email = parse_qs(url.query).get("email", [""])[0]
        if url.path == "/register" and email in registered:
            self.send_response(409)
        elif url.path == "/register" and "@" in email:
            registered.add(email)
            print("registered " + email, flush=True)
            self.send_response(302)
            self.send_header("Location", "http://localhost:%d/verify" % PORT)
        elif url.path == "/verify":
            self.send_response(200)
        else:
            self.send_response(400)
        self.send_header("Content-Length", "0")
        self.end_headers()


HTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
