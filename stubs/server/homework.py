"""Homework on both servers: read month by month, created, changed and deleted (school.json "homework").

CMS: POST HomeworkAPI/GetHomeworks {Month, Year, ClassId, SectionId, HomeWorkSubjectId (0: all)},
     POST HomeworkAPI/SaveHomework (HomeWorkId 0 adds, another id changes that homework; date MM/dd/yyyy;
          answers 1, or 2 with "Record already exist"), POST HomeworkAPI/DeleteHomework {DeleteHomeWorkId, DeletedBy}
ERP: GET ACEEmployeeService.svc/GetHomeWorkMonthWise/{user}/{class}/{section}/{subject}/{year}/{month},
     POST ACEEmployeeService.svc/InsertHomeWorkNew (HomeWorkId "0" adds; HomeWorkdate dd-MMM-yyyy),
     GET ACEEmployeeService.svc/DeleteHomeWork/{user}/{id}
A homework is stored as {Id, ClassId, SectionId, SubjectId, EmployeeId, Date, Title, Content, UploadedFilePath}.
Its date may not be before today ("Date is Invalid"); the same topic for the same class, section, subject
and date is refused ("Record already exist"). A teacher changes and deletes only their own homework.
"""
import datetime

from server import (DATA, LOCK, class_of, cms_date, fail, find, login_of, ok, parse_date, route, section_of,
                    subject_of, today)


def read_date(text):
    """The app's homework dates: MM/dd/yyyy (CMS) or dd-MMM-yyyy (ERP)."""
    try:
        return datetime.datetime.strptime(str(text).strip(), '%d-%b-%Y').date()
    except ValueError:
        return parse_date(text)


def number(value):
    try:
        return int(str(value).strip())
    except ValueError:
        return 0


def shown(h):
    """The date as the app shows and sends it back: 18 Dec 2026."""
    return parse_date(h['Date']).strftime('%d %b %Y')


def cms_user_of(employee_id):
    login = next((l for l in DATA['logins'] if l['System'] == 'CMS' and l.get('EmployeeId') == employee_id), None)
    return login['UserId'] if login else 0


def month_of(class_id, section_id, subject_id, year, month):
    rows = [h for h in DATA['homework']
            if str(h['ClassId']) == str(class_id) and str(h['SectionId']) == str(section_id)
            and number(subject_id) in (0, h['SubjectId'])
            and (parse_date(h['Date']).year, parse_date(h['Date']).month) == (number(year), number(month))]
    return sorted(rows, key=lambda h: (h['Date'], h['Id']), reverse=True)


def names(h):
    return (class_of(h['ClassId'])['Name'], section_of(h['ClassId'], h['SectionId'])['Name'],
            subject_of(h['ClassId'], h['SubjectId'])['Name'])


def cms_row(h):
    cls, sec, sub = names(h)
    return {'HomeWorkId': h['Id'], 'ClassId': h['ClassId'], 'ClassName': cls, 'SectionId': h['SectionId'],
            'SectionName': sec, 'HomeWorkSubjectId': h['SubjectId'], 'SubjectName': sub,
            'HomeWorkTopic': h['Title'], 'HomeWorkContent': h['Content'], 'HomeWorkDate': cms_date(h['Date']),
            'IsActive': True, 'CreatedBy': cms_user_of(h['EmployeeId']),
            'HomeWorkUploadedFile': h.get('UploadedFilePath') or None}


def erp_row(h):
    cls, sec, sub = names(h)
    return {'HomeWorkID': h['Id'], 'HomeWorkClassId': h['ClassId'], 'fsClassName': cls,
            'HomeWorkSectionId': h['SectionId'], 'fsSectionName': sec, 'HomeWorkSubjectId': h['SubjectId'],
            'fsMasterGroupName': sub, 'HomeWorkUploadMode': False, 'HomeWorkTopic': h['Title'],
            'HomeWorkContent': h['Content'], 'HomeWorkDate': shown(h), 'HomeWorkIsActive': True,
            'HomeWorkEnteredBy': h['EmployeeId'], 'HomeWorkModifyOn': shown(h),
            'HomeWorkUploadedFile': h.get('UploadedFilePath', '')}


@route('POST', r'HomeworkAPI/GetHomeworks')
def cms_homework(req):
    b = req.body if isinstance(req.body, dict) else {}
    with LOCK:
        return ok([cms_row(h) for h in month_of(b.get('ClassId'), b.get('SectionId'), b.get('HomeWorkSubjectId', 0),
                                                b.get('Year'), b.get('Month'))])


@route('GET', r'ACEEmployeeService\.svc/GetHomeWorkMonthWise/(?P<user>[^/]+)/(?P<cls>[^/]+)/(?P<sec>[^/]+)/'
              r'(?P<sub>[^/]+)/(?P<year>[^/]+)/(?P<month>[^/]+)')
def erp_homework(req, user, cls, sec, sub, year, month):
    if login_of('ERP', user) is None:
        return fail('Wrong User Name')
    with LOCK:
        return ok([erp_row(h) for h in month_of(cls, sec, sub, year, month)])


def may_change(login, h):
    return login['Role'] in ('admin', 'principal') or h['EmployeeId'] == login.get('EmployeeId')


def save(login, homework_id, fields, upload):
    """Checks and stores one homework; returns None or the refusal's message."""
    if subject_of(fields['ClassId'], fields['SubjectId']) is None or section_of(fields['ClassId'], fields['SectionId']) is None:
        return 'Class, section or subject not found'
    try:
        day = read_date(fields['Date'])
    except ValueError:
        return 'Date is Invalid'
    if day < today():
        return 'Date is Invalid'
    fields['Date'] = day.isoformat()
    with LOCK:
        if any(h['Id'] != homework_id and h['Title'].lower() == fields['Title'].lower() and h['Date'] == fields['Date']
               and (h['ClassId'], h['SectionId'], h['SubjectId']) == (fields['ClassId'], fields['SectionId'], fields['SubjectId'])
               for h in DATA['homework']):
            return 'Record already exist'
        h = find(DATA['homework'], Id=homework_id) if homework_id else None
        if homework_id and h is None:
            return 'Homework not found'
        if h is None:
            h = {'Id': max([x['Id'] for x in DATA['homework']] + [0]) + 1, 'EmployeeId': login['EmployeeId'],
                 'UploadedFilePath': ''}
            DATA['homework'].append(h)
        elif not may_change(login, h):
            return 'Not accessible'
        if upload is not None:
            h['UploadedFilePath'] = upload
        h.update(fields)
    return None


def fields_of(b, prefix, date_key):
    return {'ClassId': number(b.get(prefix + 'ClassId')), 'SectionId': number(b.get(prefix + 'SectionId')),
            'SubjectId': number(b.get('HomeWorkSubjectId')), 'Title': str(b.get('HomeWorkTopic', '')).strip(),
            'Content': str(b.get('HomeWorkContent', '')).strip(), 'Date': b.get(date_key, '')}


def cms_login(user_id):
    return next((l for l in DATA['logins'] if l['System'] == 'CMS' and str(l['UserId']) == str(user_id)), None)


@route('POST', r'HomeworkAPI/SaveHomework')
def cms_save(req):
    b = req.body if isinstance(req.body, dict) else {}
    login = cms_login(b.get('ModifiedBy'))
    if login is None or 'EmployeeId' not in login:
        return fail('Not accessible')
    message = save(login, number(b.get('HomeWorkId')), fields_of(b, '', 'HomeWorkDate'), b.get('HomeWorkUploadedFile') or '')
    if message == 'Record already exist':
        return ok(2, message)
    return fail(message) if message else ok(1, 'Homework saved successfully')


@route('POST', r'ACEEmployeeService\.svc/InsertHomeWorkNew')
def erp_save(req):
    b = req.body if isinstance(req.body, dict) else {}
    login = login_of('ERP', b.get('UserName', ''))
    if login is None or 'EmployeeId' not in login:
        return fail('Wrong User Name')
    homework_id = number(b.get('HomeWorkId'))
    # an update sends no file name unless the file was changed: the stored one stays
    upload = b.get('UploadFilepath') or (None if homework_id else '')
    message = save(login, homework_id, fields_of(b, 'HomeWork', 'HomeWorkdate'), upload)
    return fail(message) if message else ok(1, 'Homework saved successfully')


def delete(login, ids):
    with LOCK:
        doomed = [h for h in DATA['homework'] if h['Id'] in ids]
        if not doomed:
            return fail('Homework not found')
        if not all(may_change(login, h) for h in doomed):
            return fail('Not accessible')
        DATA['homework'][:] = [h for h in DATA['homework'] if h['Id'] not in ids]
    return ok(len(doomed), 'Homework deleted successfully')


@route('POST', r'HomeworkAPI/DeleteHomework')
def cms_delete(req):
    b = req.body if isinstance(req.body, dict) else {}
    login = cms_login(b.get('DeletedBy'))
    return delete(login, [number(i) for i in b.get('DeleteHomeWorkId') or []]) if login else fail('Not accessible')


@route('GET', r'ACEEmployeeService\.svc/DeleteHomeWork/(?P<user>[^/]+)/(?P<homework_id>[^/]+)')
def erp_delete(req, user, homework_id):
    login = login_of('ERP', user)
    return delete(login, [number(homework_id)]) if login else fail('Wrong User Name')
