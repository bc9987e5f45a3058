"""The gallery (albums and their images), the file uploads, and the iScuela module links.

Gallery (school.json "albums", each with its "Images"): POST AlbumImagesAPI/GetAlbums
{SchoolId, SessionId} lists the session's active albums; AlbumImagesAPI/SaveAlbum adds an album
(AlbumId 0) or changes one and answers its AlbumId; AlbumImagesAPI/SaveImage adds an image to an
album, or replaces the one whose ImageUrl is OldImageUrl.
Uploads: POST CommonSetupAPI/UploadFilesAndImages and AlbumImagesAPI/UploadAlbumImages, multipart
(ExistingFileName, UploadType, the file UploadedAttachment), keep the file in server.FILES under
Upload/<folder of the UploadType>/<new name> and answer {returnData: new name}; the file named by
ExistingFileName is dropped.
iScuela: GET api/OneSchool/{device}/{grade} answers the grade's module (school.json "iscuela"
Grades) with the serial key registered to that device for that grade (kept in its Devices).
"""
import datetime
import email.parser
import itertools
import email.policy
import mimetypes

from server import DATA, FILES, LOCK, fail, find, ok, reply, route

# Folders under Upload/ for the upload types the app sends; any other type is its own folder.
FOLDERS = {'AlbumCoverPage': ['Images/Gallery/AlbumCoverPage/FullImages', 'Images/Gallery/AlbumCoverPage/ThumbnailImage'],
           'AlbumImages': ['Images/Gallery/AlbumImages/FullImages', 'Images/Gallery/AlbumImages/ThumbnailImage']}
UPLOADS = itertools.count(1)


def album_row(album):
    return {'AlbumId': album['AlbumId'], 'AlbumName': album['AlbumName'],
            'AlbumDescription': album['AlbumDescription'], 'AlbumCoverImage': album['AlbumCoverImage'],
            'SessionId': album['SessionId'], 'CreatedDate': album['CreatedDate'], 'IsActive': album['IsActive'],
            'ImageGallery': [{'AlbumId': album['AlbumId'], 'AlbumName': album['AlbumName'],
                              'ImageName': i['ImageName'], 'ImageDescription': i['ImageDescription'],
                              'ImageUrl': i['ImageUrl']} for i in album['Images']]}


def body_of(req):
    return req.body if isinstance(req.body, dict) else {}


@route('POST', r'AlbumImagesAPI/GetAlbums')
def albums(req):
    session = body_of(req).get('SessionId')
    with LOCK:
        return ok([album_row(a) for a in DATA['albums'] if str(a['SessionId']) == str(session) and a['IsActive']])


@route('POST', r'AlbumImagesAPI/SaveAlbum')
def save_album(req):
    body = body_of(req)
    name = str(body.get('AlbumName') or '').strip()
    if not name:
        return fail('Album name is required')
    fields = {'AlbumName': name, 'AlbumDescription': body.get('AlbumDescription') or '',
              'AlbumCoverImage': body.get('AlbumCoverImage') or '', 'IsActive': bool(body.get('IsActive', True))}
    with LOCK:
        if str(body.get('AlbumId') or 0) == '0':
            album = dict(fields, AlbumId=max([a['AlbumId'] for a in DATA['albums']] + [0]) + 1,
                         SessionId=int(body.get('SessionId') or DATA['session']['Id']),
                         CreatedDate=datetime.date.today().isoformat(), CreatedBy=body.get('CreatedBy'), Images=[])
            DATA['albums'].append(album)
        else:
            album = find(DATA['albums'], AlbumId=body.get('AlbumId'))
            if album is None:
                return fail('No such album')
            album.update(fields)
        return ok(album['AlbumId'])


@route('POST', r'AlbumImagesAPI/SaveImage')
def save_image(req):
    body = body_of(req)
    if not body.get('ImageUrl'):
        return fail('Image is required')
    with LOCK:
        album = find(DATA['albums'], AlbumId=body.get('AlbumId'))
        if album is None:
            return fail('No such album')
        image = find(album['Images'], ImageUrl=body['OldImageUrl']) if body.get('OldImageUrl') else None
        if image is None:
            image = {'ImageId': max([i['ImageId'] for a in DATA['albums'] for i in a['Images']] + [0]) + 1}
            album['Images'].append(image)
        image.update({'ImageName': body.get('ImageName') or '', 'ImageDescription': body.get('ImageDescription') or '',
                      'ImageUrl': body['ImageUrl']})
        return ok(image['ImageId'])


def multipart(req):
    """The form fields (text) and files ((name, bytes)) of a multipart/form-data body."""
    head = b'Content-Type: ' + req.headers.get('Content-Type', '').encode() + b'\r\n\r\n'
    message = email.parser.BytesParser(policy=email.policy.default).parsebytes(head + req.raw)
    fields, files = {}, {}
    for part in message.iter_parts():
        name = part.get_param('name', header='content-disposition')
        data = part.get_payload(decode=True) or b''
        if part.get_filename() is not None:
            files[name] = (part.get_filename(), data)
        else:
            fields[name] = data.decode('utf-8')
    return fields, files


@route('POST', r'(?:CommonSetupAPI/UploadFilesAndImages|AlbumImagesAPI/UploadAlbumImages)')
def upload(req):
    if 'multipart/form-data' not in req.headers.get('Content-Type', ''):
        return reply(415, 'multipart/form-data expected')
    fields, files = multipart(req)
    if 'UploadedAttachment' not in files:
        return reply(400, 'No file')
    file_name, data = files['UploadedAttachment']
    kind = fields.get('UploadType') or 'Files'
    folders = FOLDERS.get(kind, [kind])
    content_type = mimetypes.guess_type(file_name)[0] or 'application/octet-stream'
    with LOCK:
        stored = '%d_%s' % (next(UPLOADS), file_name.replace(' ', '_'))
        for folder in folders:
            old = fields.get('ExistingFileName', '')
            if old:
                FILES.pop(('upload/%s/%s' % (folder, old)).lower(), None)
            FILES[('upload/%s/%s' % (folder, stored)).lower()] = (data, content_type)
    return {'returnData': stored}


# ---- iScuela --------------------------------------------------------------------------------

@route('GET', r'api/OneSchool/(?P<device>[^/]+)/(?P<grade>\d+)')
def iscuela_module(req, device, grade):
    with LOCK:
        module = find(DATA['iscuela']['Grades'], Grade=grade)
        if module is None:
            return reply(404, 'No iScuela module for grade ' + grade)
        devices = DATA['iscuela']['Devices']
        held = find(devices, Device=device, Grade=grade)
        if held is None:
            held = {'Device': device, 'Grade': int(grade),
                    'SerialKey': 'ISC-G%02d-%05d' % (int(grade), len(devices) + 1)}
            devices.append(held)
        return {'GradeUrl': module['GradeUrl'], 'GradeSerialKey': held['SerialKey']}
