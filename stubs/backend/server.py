#!/usr/bin/env python3
"""Stand-in for the app's own backend, which can't be had here: a small HTTP server on this machine
that answers the app's calls from the data files in data/ beside it and keeps, in memory, every
request it is sent (GET /_received lists them as JSON).

    python3 stubs/backend/server.py [port]        (port 8777 unless given)

The same calls are answered over HTTPS on port + 1, with the self-signed certificate of tls/localhost.pem
(for the engine's uploads, which open HTTPS connections only).

The app reaches it through its base-URL settings (trigger.DebugFlags), http://localhost:8777/.
Each call is a handler in ROUTES; a later call is one more @route function and its data files.
"""
import datetime
import json
import os
import re
import ssl
import sys
import threading
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
TYPES = {".json": "application/json", ".html": "text/html", ".png": "image/png"}

received = []      # every request as it came: method, path, query, headers, body
tokens = set()     # access tokens given by the token call
devices = {}       # mobile scope token -> the activation it was given for
labels = {}        # trip id -> vehicle mode the user set
migration = {}     # "org/user" -> app version the app put
ROUTES = []


def route(method, pattern):
    def add(handler):
        ROUTES.append((method, re.compile(pattern + "$"), handler))
        return handler
    return add


def load(name):
    with open(os.path.join(DATA, name)) as f:
        return json.load(f)


def error(status, code, message):
    """The error body the app parses (WebserviceError): a list of codes and messages."""
    return status, {"errors": [{"code": code, "message": message}]}


class Request:
    def __init__(self, handler, body):
        url = urlsplit(handler.path)
        self.method, self.path, self.headers, self.body = handler.command, url.path, handler.headers, body
        self.query = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}

    def form(self):
        return {k: v[0] for k, v in parse_qs(self.body.decode()).items()}

    def bearer(self):
        auth = self.headers.get("Authorization", "")
        return auth[len("Bearer "):] if auth.startswith("Bearer ") else None


@route("POST", "/platform/oauth/v1/token")
def token(req):
    form = req.form()
    if load("clients.json").get(form.get("client_id")) != form.get("client_secret"):
        return error(401, "401", "Unknown client")
    access = uuid.uuid4().hex
    tokens.add(access)
    return 200, {"access_token": access, "token_type": "Bearer", "expires_in": "3600",
                 "scope": form.get("scope", "")}


@route("GET", "/drivinginsights/v1/activation/([^/]+)")
def activation(req, code):
    if req.bearer() not in tokens:
        return error(401, "401", "Unknown token")
    entry = load("codes.json").get(code)
    if entry is None:
        return error(404, "404.05.301", "Activation code not found")
    if entry.get("used"):
        return error(400, "400.05.302", "Activation code already used")
    if entry["expires"] < datetime.date.today().isoformat():
        return error(400, "400.05.303", "Activation code expired")
    data = {"userId": entry["userId"], "deviceId": str(uuid.uuid4()), "mobileScopeToken": uuid.uuid4().hex,
            "orgId": entry["orgId"], "activationCode": code}
    devices[data["mobileScopeToken"]] = data
    return 200, {"data": data}


@route("GET", "/garladex/v1/personalization/application/garladex/asset/([^/]+)")
def asset(req, name):
    device = devices.get(req.bearer())
    if device is None or (req.headers.get("userId"), req.headers.get("deviceId")) != (device["userId"], device["deviceId"]):
        return error(401, "401", "Unknown device")
    path = os.path.join(DATA, "assets", device["orgId"], req.query.get("folderStructure", ""), name)
    if not os.path.isfile(path):
        return error(404, "404", "No asset " + name)
    with open(path, "rb") as f:
        return 200, f.read()


@route("GET", "/drivinginsights/v1/orgs/([^/]+)/users/([^/]+)/score")
def score(req, org, user):
    if req.bearer() is None:
        return error(401, "401", "No token")
    data = load("scores.json").get(org + "/" + user)
    if data is None:
        return error(404, "404.07.101", "No score for this user yet")
    return 200, {"data": data}


@route("POST", "/drivingbehavior/v3/users/([^/]+)/trips/([^/]+)")
def removed_status(req, user, trip):
    """A trip's removed status (the reject reason code is kept in the received list)."""
    return (200, b"") if req.bearer() else error(401, "401", "No token")


@route("GET", "/vehiclemode/v1/trips/([^/]+)")
def vehicle_mode(req, trip):
    return 200, {"data": {"tripInfo": {"id": trip, "vehicleModePrediction": "automobile_driver",
                                       "userLabeledVehicleMode": labels.get(trip)}}, "errors": []}


@route("PUT", "/vehiclemode/v1/users/([^/]+)/trips/([^/]+)")
def vehicle_mode_update(req, user, trip):
    labels[trip] = json.loads(req.body)["userLabeledVehicleMode"]
    return 200, {"vehicleMode": labels[trip], "tripId": trip, "errors": []}


@route("POST", "/reward-service/v1/orgs/([^/]+)/users/([^/]+)/initalTripTrigger")
def first_trip_trigger(req, org, user):
    return (200, {}) if req.bearer() else error(401, "401", "No token")


@route("GET", "/reward-service/v1/orgs/([^/]+)/users/([^/]+)")
def reward(req, org, user):
    data = load("rewards.json").get(user)
    return (200, data) if data else error(404, "404", "No reward for this user")


@route("POST", "/remotelogging/v1/users/([^/]+)/devices/([^/]+)/pushmessaging")
def push_registration(req, user, device):
    """The device's push registration (its instance id is kept in the received list)."""
    return (202, b"") if req.bearer() else error(401, "401", "No token")


@route("POST", "/remotelogging/v1/logs")
def remote_logs(req):
    """The app's remote log (the debug screen's "send logs"): a batch of log lines, kept in the received list."""
    return (202, b"") if req.bearer() in devices else error(401, "401", "Unknown device")


@route("POST", "/migration/v1/token")
def migration_token(req):
    return token(req)


@route("GET", "/migration/v1/orgs/([^/]+)/users/([^/]+)/status")
def migration_status(req, org, user):
    return 200, {"status": 200, "message": "OK", "data": {"routely_app_version": migration.get(org + "/" + user, "CLASSIC")}}


@route("PUT", "/migration/v1/orgs/([^/]+)/users/([^/]+)/status")
def migration_put(req, org, user):
    migration[org + "/" + user] = json.loads(req.body)["routely_app_version"]
    return 200, {"status": 201, "data": migration[org + "/" + user]}


@route("POST", "/drivingbehavior/v3/data")
def upload(req):
    """Engine uploads (trip summary): a JSON object under the device's bearer token."""
    if req.bearer() is None:
        return error(401, "401", "No token")
    if len(req.body) > 512 * 1024:
        return error(413, "413", "Payload too large")
    try:
        if not isinstance(json.loads(req.body), dict):
            raise ValueError
    except ValueError:
        return error(400, "400", "Not a JSON object")
    return 200, {"status": "received"}


@route("POST", "/drivingbehavior/v3/mobileIntraTripDataUpload")
def intra_trip_upload(req):
    """Collision payloads (the classic detector's and the model path's), checked as the trip summary is."""
    return upload(req)


@route("POST", "/drivingbehavior/v3/mobileAnalyticsDataUpload")
def raw_data_upload(req):
    """A trip's zipped raw data, as the request's body (its trip id in the tripId header)."""
    if req.bearer() is None:
        return error(401, "401", "No token")
    return (200, {"status": "received"}) if req.body.startswith(b"PK") else error(400, "400", "Not a zip file")


@route("POST", "/drivingbehavior/analytics/v1/mobileLogDataUpload")
def log_upload(req):
    """The engine's log file, as the request's body (kept in the received list)."""
    return (200, {"status": "received"}) if req.bearer() else error(401, "401", "No token")


@route("POST", "/drivingbehavior/heartbeat/v1/mobileHeartbeatDataUpload")
def heartbeat(req):
    """The engine's heartbeat, a protobuf HEARTBEAT message as the request's body (kept in the received list)."""
    return (200, {"status": "received"}) if req.bearer() else error(401, "401", "No token")



@route("GET", "/engineapi/v1/configuration")
def engine_configuration(req):
    """The engine's remote configuration (data/engine_configuration.json), for a device the stand-in activated."""
    return (200, load("engine_configuration.json")) if req.bearer() in devices else error(401, "401", "Unknown device")


@route("POST", "/routely/v2/route")
def speed_limits(req):
    """Stand-in for the road speed-limit service: each posted CSV point ("timestamp, latitude, longitude"
    rows under a header) gets the posted limit of data/speed_limits.json."""
    if not req.bearer():
        return error(401, "401", "No token")
    limit = load("speed_limits.json")["defaultSpeedLimit"]
    try:
        rows = [line.split(",") for line in req.body.decode().splitlines()[1:]]
        points = [{"timestamp": int(t) if t.strip().isdigit() else int(datetime.datetime.fromisoformat(t.strip()).timestamp() * 1000),
                   "latitude": float(lat), "longitude": float(lon), "speedLimit": limit} for t, lat, lon in rows]
    except ValueError:
        return error(400, "400", "Not a GPS trail CSV")
    return (200, {"speedLimitData": points}) if points else error(400, "400", "Not a GPS trail CSV")


class Handler(BaseHTTPRequestHandler):
    def handle_one(self):
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        if self.headers.get("Transfer-Encoding") == "chunked":
            size = int(self.rfile.readline(), 16)
            while size:
                body += self.rfile.read(size)
                self.rfile.readline()
                size = int(self.rfile.readline(), 16)
            self.rfile.readline()
        req = Request(self, body)
        if req.method == "GET" and req.path == "/_received":
            status, answer = 200, received
        else:
            received.append({"method": req.method, "path": req.path, "query": req.query,
                             "headers": dict(req.headers), "body": body.decode(errors="replace")})
            status, answer = error(404, "404", "No such call")
            for method, pattern, handler in ROUTES:
                match = pattern.match(req.path)
                if method == req.method and match:
                    status, answer = handler(req, *match.groups())
                    break
        kind = TYPES.get(os.path.splitext(req.path)[1], "application/octet-stream")
        if not isinstance(answer, bytes):
            answer, kind = json.dumps(answer).encode(), "application/json"
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(answer)))
        self.end_headers()
        self.wfile.write(answer)

    do_GET = do_POST = do_PUT = do_DELETE = handle_one


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8777
    tls = ThreadingHTTPServer(("localhost", port + 1), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(os.path.dirname(os.path.abspath(__file__)), "tls", "localhost.pem"))
    tls.socket = context.wrap_socket(tls.socket, server_side=True)
    threading.Thread(target=tls.serve_forever, daemon=True).start()
    print("backend stand-in on http://localhost:%d/ and https://localhost:%d/" % (port, port + 1), flush=True)
    ThreadingHTTPServer(("localhost", port), Handler).serve_forever()
