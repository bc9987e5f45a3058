"""Static files under Upload/... on every host, and the app store page the update check reads.

Upload/...: a file the app uploaded (server.FILES) is served back; any other image whose file
name appears in the data (a student's photo, the school logo, ...) gets a small placeholder PNG,
one solid colour per name. Paths are matched without regard to case, as the app lowercases some.
store/apps/details?id=...: a page carrying the version that school.json gives under "store", in
two lines: <div itemprop="softwareVersion">1.0</div> and softwareVersion: 1.0.
"""
import hashlib
import html
import struct
import zlib

from server import DATA, FILES, LOCK, reply, route

IMAGE_EXTENSIONS = ('.png', '.jpg', '.jpeg', '.gif')


def image_names(value, names):
    if isinstance(value, dict):
        for v in value.values():
            image_names(v, names)
    elif isinstance(value, list):
        for v in value:
            image_names(v, names)
    elif isinstance(value, str) and value.lower().endswith(IMAGE_EXTENSIONS):
        names.add(value.rsplit('/', 1)[-1].lower())
    return names


def placeholder_png(name, size=48):
    r, g, b = hashlib.md5(name.encode()).digest()[:3]
    row = b'\x00' + bytes((r // 2 + 64, g // 2 + 64, b // 2 + 64)) * size

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(row * size)) + chunk(b'IEND', b''))


@route('GET', r'Upload/(?P<rest>.+)')
def upload(req, rest):
    path = ('upload/' + rest).lower()
    if path in FILES:
        body, kind = FILES[path]
        return reply(200, body, kind)
    name = path.rsplit('/', 1)[-1]
    with LOCK:
        known = name in image_names(DATA, set())
    if known:
        return reply(200, placeholder_png(name), 'image/png')
    return reply(404, 'No such file: ' + rest)


@route('GET', r'store/apps/details')
def store_page(req):
    app = DATA['store'].get(req.query.get('id', ''))
    if app is None:
        return reply(404, 'We\'re sorry, the requested URL was not found on this server.')
    version = html.escape(app['softwareVersion'])
    page = ('<html><head><title>%s</title></head><body>\n'
            '<div itemprop="softwareVersion">%s</div>\n'
            'softwareVersion: %s\n</body></html>\n') % (html.escape(req.query['id']), version, version)
    return reply(200, page, 'text/html; charset=utf-8')
