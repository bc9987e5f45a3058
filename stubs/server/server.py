"""Stand-in for the school's CMS and ERP servers (and the app store page the update check reads).

Start from the repository root, as root:  python3 stubs/server/server.py
It listens on 127.0.0.1 port 80 (http) and 443 (https, cert.pem/key.pem beside this file) and
answers every host name in stubs/hosts by path. It loads school.json once, keeps it in memory and
changes it as the app posts; nothing is written back to disk.

Conventions for the modules in this folder:
- Every other *.py file here is imported at start (in name order); each one holds one area of the
  app (login.py, dashboard.py, ...) and registers its endpoints with the @route decorator:
      @route('GET', r'ACEService\.svc/GetBulkInformation/(?P<user>[^/]+)')
      def bulk(req, user): ...
  The pattern is a regular expression matched, case-insensitively, against the whole path without
  its leading '/' and without the query string. Named groups become keyword arguments. The method
  is 'GET', 'POST' or 'ANY'. host='...' limits a route to one host, for two servers sharing a path.
- req.method, req.host, req.path, req.query (dict, first value of each name), req.body (parsed
  JSON, or a dict for a form post, or None), req.raw (bytes), req.headers.
- A handler returns a dict or list (sent as JSON), or reply(status, body, content_type, headers).
  ok(data) and fail(message) build the {IsSucess, Message, ResponseData} envelope the app reads.
- DATA is the school (school.json); hold LOCK while changing it. The helpers below (find, today,
  date formats, attendance codes, names) are shared by all modules.
"""
import datetime
import http.server
import importlib
import json
import os
import re
import ssl
import sys
import threading
import urllib.parse

sys.modules.setdefault('server', sys.modules[__name__])  # modules import this copy
sys.dont_write_bytecode = True  # leave no __pycache__ in the repository

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, 'school.json'), encoding='utf-8') as f:
    DATA = json.load(f)
LOCK = threading.RLock()
ROUTES = []
FILES = {}  # lower-case path under upload/ -> (bytes, content type); filled by upload endpoints


def route(method, pattern, host=None):
    def register(fn):
        ROUTES.append((method.upper(), re.compile(pattern, re.I), host, fn))
        return fn
    return register


class Reply:
    def __init__(self, status, body, content_type='application/json; charset=utf-8', headers=None):
        self.status, self.body, self.content_type, self.headers = status, body, content_type, headers or {}


def reply(status, body, content_type='text/plain; charset=utf-8', headers=None):
    return Reply(status, body, content_type, headers)


def ok(data, message='Success'):
    return {'IsSucess': True, 'Message': message, 'ResponseData': data}


def fail(message):
    return {'IsSucess': False, 'Message': message, 'ResponseData': None}


# ---- shared helpers -------------------------------------------------------------------------

def find(items, **where):
    """First item of a list of dicts whose keys equal the given values (compared as text)."""
    for item in items:
        if all(str(item.get(k)) == str(v) for k, v in where.items()):
            return item
    return None


def today():
    return datetime.date.today()


def parse_date(text):
    """Reads the date forms the app sends: yyyy-MM-dd[T...], MM/dd/yyyy and MM-dd-yyyy."""
    text = str(text).strip().split('T')[0].split(' ')[0]
    for fmt in ('%Y-%m-%d', '%m/%d/%Y', '%m-%d-%Y'):
        try:
            return datetime.datetime.strptime(text, fmt).date()
        except ValueError:
            pass
    raise ValueError('unknown date ' + text)


def cms_date(d):
    """CMS (Web API) form: 2026-12-18T00:00:00."""
    return parse_date(d).strftime('%Y-%m-%dT00:00:00')


def erp_date(d):
    """ERP (WCF) form: 12/18/2026 12:00:00 AM."""
    return parse_date(d).strftime('%m/%d/%Y 12:00:00 AM')


def long_date(d):
    """ERP birth-date form: Dec 18, 2016."""
    return parse_date(d).strftime('%b %d, %Y')


# Attendance as stored in school.json, and the codes each server sends for it.
ATTENDANCE_CODES = {
    'CMS': {'Present': 1, 'FirstHalfLeave': 2, 'ShortLeave': 3, 'Absent': 4, 'Leave': 5,
            'SecondHalfLeave': 8, 'Holiday': 10},
    'ERP': {'Present': 1, 'Leave': 2, 'Absent': 3, 'FirstHalfLeave': 6, 'SecondHalfLeave': 7,
            'ShortLeave': 8},
}
LEAVE_STATUSES = ('Leave', 'FirstHalfLeave', 'SecondHalfLeave', 'ShortLeave')

# Profile ids by role, as Constants.return_* gives them (CMS: cmserp 1, ERP: cmserp 0).
PROFILE_IDS = {
    'CMS': {'admin': 3, 'principal': 4, 'student': 5, 'teacher': 6, 'parent': 7},
    'ERP': {'admin': 1, 'principal': 2, 'teacher': 3, 'student': 4, 'parent': 5},
}


def full_name(person):
    return (person.get('FirstName', '') + ' ' + person.get('LastName', '')).strip()


def class_of(class_id):
    return find(DATA['classes'], Id=class_id)


def section_of(class_id, section_id):
    cls = class_of(class_id)
    return find(cls['Sections'], Id=section_id) if cls else None


def subject_of(class_id, subject_id):
    cls = class_of(class_id)
    return find(cls['Subjects'], Id=subject_id) if cls else None


def students_in(class_id=None, section_id=None):
    return [s for s in DATA['students']
            if (class_id is None or str(s['ClassId']) == str(class_id))
            and (section_id is None or str(s['SectionId']) == str(section_id))]


def attendance_status(student_id, day):
    """The stored status word of a student on a day, or None when not marked."""
    mark = find(DATA['attendance'], StudentId=student_id, Date=parse_date(day).isoformat())
    return mark['Status'] if mark else None


def attendance_counts(students, day):
    statuses = [attendance_status(s['Id'], day) for s in students]
    return {'TotalStudentCount': len(students),
            'PresentCount': statuses.count('Present'),
            'AbsentCount': statuses.count('Absent'),
            'OnLeaveCount': sum(1 for s in statuses if s in LEAVE_STATUSES)}


def login_of(system, user_name):
    """The login record of a user name on 'CMS' or 'ERP' (user names are not case-sensitive)."""
    for login in DATA['logins']:
        if login['System'] == system and login['UserName'].lower() == str(user_name).lower():
            return login
    return None


# ---- HTTP -----------------------------------------------------------------------------------

class Request:
    def __init__(self, handler, method):
        self.method = method
        self.headers = handler.headers
        self.host = (handler.headers.get('Host') or '').split(':')[0].lower()
        url = urllib.parse.urlsplit(handler.path)
        self.path = urllib.parse.unquote(url.path).lstrip('/')
        self.query = {k: v[0] for k, v in urllib.parse.parse_qs(url.query, keep_blank_values=True).items()}
        self.raw = self._read_body(handler)
        self.body = self._parse_body()

    def _read_body(self, handler):
        if handler.headers.get('Transfer-Encoding', '').lower() == 'chunked':
            chunks = []
            while True:
                size = int(handler.rfile.readline().split(b';')[0].strip() or b'0', 16)
                if size == 0:
                    handler.rfile.readline()
                    return b''.join(chunks)
                chunks.append(handler.rfile.read(size))
                handler.rfile.readline()
        length = int(handler.headers.get('Content-Length') or 0)
        return handler.rfile.read(length) if length else b''

    def _parse_body(self):
        if not self.raw:
            return None
        kind = self.headers.get('Content-Type', '')
        text = self.raw.decode('utf-8', 'replace').strip()
        if 'json' in kind or text[:1] in ('{', '['):
            try:
                return json.loads(text)
            except ValueError:
                return None
        if 'x-www-form-urlencoded' in kind:
            return {k: v[0] for k, v in urllib.parse.parse_qs(text, keep_blank_values=True).items()}
        return None


class Handler(http.server.BaseHTTPRequestHandler):
    server_version = 'SchoolStub/1.0'

    def do_GET(self):
        self.dispatch('GET')

    def do_POST(self):
        self.dispatch('POST')

    def do_PUT(self):
        self.dispatch('PUT')

    def do_DELETE(self):
        self.dispatch('DELETE')

    def dispatch(self, method):
        try:
            req = Request(self, method)
            result = None
            for want, pattern, host, fn in ROUTES:
                if want not in ('ANY', method) or (host and host != req.host):
                    continue
                m = pattern.fullmatch(req.path)
                if m:
                    result = fn(req, **m.groupdict())
                    break
            if result is None:
                result = reply(404, 'Not found: ' + req.path)
        except Exception as e:  # a bad request must not stop the server
            import traceback
            traceback.print_exc()
            result = reply(500, 'Server error: %s' % e)
        if not isinstance(result, Reply):
            result = Reply(200, json.dumps(result))
        body = result.body if isinstance(result.body, bytes) else result.body.encode('utf-8')
        self.send_response(result.status)
        self.send_header('Content-Type', result.content_type)
        self.send_header('Content-Length', str(len(body)))
        for name, value in result.headers.items():
            self.send_header(name, value)
        self.end_headers()
        if method != 'HEAD':
            self.wfile.write(body)

    def log_message(self, fmt, *args):
        headers = getattr(self, 'headers', None)
        sys.stderr.write('%s %s\n' % (headers.get('Host', '-') if headers else '-', fmt % args))


def load_modules():
    for name in sorted(os.listdir(HERE)):
        if name.endswith('.py') and name != 'server.py':
            importlib.import_module(name[:-3])


class Server(http.server.ThreadingHTTPServer):
    daemon_threads = True

    def handle_error(self, request, client_address):
        sys.stderr.write('connection from %s failed: %s\n' % (client_address[0], sys.exc_info()[1]))


def serve(port, tls):
    httpd = Server(('127.0.0.1', port), Handler)
    if tls:  # the handshake runs in each connection's own thread, on its first read
        ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        ctx.load_cert_chain(os.path.join(HERE, 'cert.pem'), os.path.join(HERE, 'key.pem'))
        httpd.socket = ctx.wrap_socket(httpd.socket, server_side=True, do_handshake_on_connect=False)
    threading.Thread(target=httpd.serve_forever, daemon=True).start()
    sys.stderr.write('school server on 127.0.0.1:%d (%s)\n' % (port, 'https' if tls else 'http'))


if __name__ == '__main__':
    sys.path.insert(0, HERE)
    load_modules()
    serve(80, False)
    serve(443, True)
    try:
        threading.Event().wait()
    except KeyboardInterrupt:
        pass
