"""The notice board: circulars, news, events, PTMs and feedback messages, on both servers.

Items live in DATA under circulars, news, events, ptm and feedback. Each has Id, Title (a PTM's
remarks, a feedback's subject), Content, Public, Students [{ClassId, SectionId (None: every
section), StudentId (0: every student)}], Employees [{DepartmentId, EmployeeId (0: all)}],
Verified (0 pending, 1 rejected, 2 approved), VerifiedComment, IsActive (false: a draft),
CreatedBy (the login's UserId), CreatedDate, SharedWith; circulars, news and events add
StartDate, EndDate, ThumbImage, UploadedFilePath; a PTM adds Date, StartTime, EndTime ("HH:MM").
An item without Students but with ClassId (and SectionId) is meant for that class (or section).

Lists: CMS POST CircularAPI/GetCircularDetail, NewsAPI/GetNewsDetail, EventAPI/GetEventDetail,
       PTMAPI/GetPTMDetail, FeedbackAPI/GetFeedbackDetail;
  ERP GET AceCircularService.svc/CircularDetailNew, AceNewsService.svc/GetNewsAll,
       AceEventService.svc/GetEvents /{user}/{profile}/{key}, ACEEmployeeService.svc/
       GetPTMDetailsCustom, GetFeedbackNew /{user}/{profile}/{key}/{key} (the CMS shape, dates M/d/y).
  Admins and principals get every item; a teacher their own, and those approved and active that
  are public, for their department or them, or for a class they teach; a student or parent those
  approved and active that are public or meant for the student.
Saving: CMS POST {Circular,News,Event,PTM,Feedback}API/Save...Detail; ERP POST AceCircularService
  .svc/InsertCircularNew, AceNewsService.svc/InsertNewsNew, AceEventService.svc/InsertEventsNew,
  ACEEmployeeService.svc/InsertPTMDetailsCustom, InsertFeedbackNew /{user}. Checks: "Date is
  Invalid" (a PTM before today or outside the session, an end before the start), "Start time
  should be greater than current time" (a PTM today), "Record already exist" (the same title and
  start, a PTM at the same date and time for the same classes, the same feedback by the same user).
Deleting: CMS ...API/Delete...Detail, Delete...Audience; ERP CircularDeleteNew, DeleteNewsNew,
  DeleteEvents, DeletePTMDetails, DeleteFeedback, CircularDeleteCustom, CustomNewsDelete,
  DeletePTMAudience, DeleteFeedbackAudience: by an admin, a principal or the item's creator.
Approving: CMS ...API/Verify...Detail, ERP ACEEmployeeService.svc/ApproveRejectService/{user}.
Pickers: CMS POST StudentAPI/GetStudentSectionWise, GET EmployeeAPI/GetEmployeeDepartmentWise/{d};
  ERP GET ACEStudentService.svc/GetStudentClassSectionWise/{user}/{class}/{section},
  ACEEmployeeService.svc/GetDepartmentWiseEmployee/{user}/{department}.
(Attachments go up through CommonSetupAPI/UploadFilesAndImages, in gallery.py.)
"""
import datetime

from server import (DATA, LOCK, PROFILE_IDS, class_of, cms_date, fail, find, full_name, login_of,
                    ok, parse_date, route, section_of, students_in, today)

# CMS prefix -> (data key, prefix of the audience arrays)
KINDS = {'Circular': ('circulars', 'circularNews'), 'News': ('news', 'News'), 'Event': ('events', 'Event'),
         'PTM': ('ptm', 'PTMNews'), 'Feedback': ('feedback', 'FeedbackNews')}
ERP_FLAGS = {1: 'Circular', 2: 'News', 3: 'Event', 4: 'PTM', 5: 'Feedback'}
STAFF = ('admin', 'principal')


# ---- reading what the app sends ---------------------------------------------------------------

def day_of(text):
    """A date as the app sends it: 19-Dec-2026, 19 Dec 2026, 2026-12-19[T..], 12/19/2026."""
    text = str(text).strip()
    for fmt in ('%d-%b-%Y', '%d %b %Y'):
        try:
            return datetime.datetime.strptime(text, fmt).date()
        except ValueError:
            pass
    return parse_date(text)


def time_of(text):
    """A time as "HH:MM", from 14:30, 14:30:00 or 02:30 PM."""
    text = str(text).strip().upper()
    for fmt in ('%H:%M', '%H:%M:%S', '%I:%M %p'):
        try:
            return datetime.datetime.strptime(text, fmt).strftime('%H:%M')
        except ValueError:
            pass
    raise ValueError('unknown time ' + text)


def number(value, default=0):
    try:
        return int(str(value).strip())
    except ValueError:
        return default


def section_id(value):
    """None stands for every section (the app sends null, 0, -11, or 11 on ERP)."""
    value = number(value if value is not None else 0)
    return None if value in (0, -11, 11) else value


def ids_of(text):
    return [number(i) for i in str(text).split(',') if str(i).strip()]


def cms_students(rows):
    return [{'ClassId': number(r.get('ClassId')), 'SectionId': section_id(r.get('SectionId')),
             'StudentId': number(r.get('StudentId'))} for r in rows or []]


def cms_employees(rows):
    return [{'DepartmentId': number(r.get('DepartmentId')), 'EmployeeId': number(r.get('EmployeeId'))}
            for r in rows or []]


def erp_rows(rows, group, member, section=None):
    """ERP audience rows: a class (with section) or a department each, its ids comma-joined, 0 for all."""
    result = []
    for r in rows or []:
        for who in ids_of(r.get(member) or '0') or [0]:
            if section is None:
                result.append({'DepartmentId': number(r.get(group)), 'EmployeeId': who})
            elif number(r.get(group)) != 11:  # class 11 stands for the whole school
                result.append({'ClassId': number(r.get(group)), 'SectionId': section_id(r.get(section)),
                               'StudentId': who})
    return result


# ---- who is asking ----------------------------------------------------------------------------

class Viewer:
    def __init__(self, login=None, role=None, student=None):
        self.login, self.student = login, student
        self.role = login['Role'] if login and role is None else role
        self.employee = find(DATA['employees'], Id=login['EmployeeId']) if login and 'EmployeeId' in login else None


def role_of(system, profile_id):
    return next((r for r, p in PROFILE_IDS[system].items() if str(p) == str(profile_id)), None)


def cms_login(user_id):
    return next((l for l in DATA['logins'] if l['System'] == 'CMS' and str(l['UserId']) == str(user_id)), None)


def cms_viewer(body):
    role = role_of('CMS', body.get('ProfileId'))
    if role == 'student':
        return Viewer(role='student', student=find(DATA['students'], Id=body.get('StudentId')))
    return Viewer(cms_login(body.get('CreatedBy')))


def erp_viewer(user, key):
    login = login_of('ERP', user)
    if login is None:
        return None
    if login['Role'] in ('student', 'parent'):
        student = find(DATA['students'], Id=key)
        mine = student and (str(login.get('StudentId')) == str(key) or str(login.get('ParentId')) == str(student['ParentId']))
        return Viewer(login, 'student', student if mine else None)
    return Viewer(login)


def taught_by(employee):
    pairs = [employee['ClassTeacherOf']] if employee.get('ClassTeacherOf') else []
    return {(a['ClassId'], a['SectionId']) for a in pairs + employee.get('Subjects', [])}


def students_of(item):
    if 'Students' in item:
        return item['Students']
    return [{'ClassId': item['ClassId'], 'SectionId': item.get('SectionId'), 'StudentId': 0}] if item.get('ClassId') else []


def for_student(entry, student):
    return (str(entry['ClassId']) == str(student['ClassId'])
            and entry['SectionId'] in (None, student['SectionId']) and entry['StudentId'] in (0, student['Id']))


def meant_for(item, viewer):
    if viewer.role in STAFF:
        return True
    if viewer.login and str(item['CreatedBy']) == str(viewer.login['UserId']):
        return True
    if item.get('Verified') != 2 or not item.get('IsActive'):
        return False
    if item.get('Public'):
        return True
    if viewer.role == 'student':
        return viewer.student is not None and any(for_student(e, viewer.student) for e in students_of(item))
    emp, mine = viewer.employee, taught_by(viewer.employee or {})
    return emp is not None and (
        any(e['DepartmentId'] == emp['DepartmentId'] and e['EmployeeId'] in (0, emp['Id']) for e in item.get('Employees', []))
        or any((e['ClassId'], e['SectionId']) in mine or (e['SectionId'] is None and e['ClassId'] in {c for c, _ in mine})
               for e in students_of(item)))


def visible(kind, viewer):
    key = KINDS[kind][0]
    return sorted((i for i in DATA.setdefault(key, []) if meant_for(i, viewer)),
                  key=lambda i: (i['CreatedDate'], i['Id']), reverse=True)


# ---- answering --------------------------------------------------------------------------------

def creator(item):
    return next((l for l in DATA['logins'] if str(l['UserId']) == str(item['CreatedBy'])), {})


def dmy(d):
    return day_of(d).strftime('%d %b %Y')


def names(entry):
    cls = class_of(entry['ClassId']) or {'Name': str(entry['ClassId'])}
    sec = section_of(entry['ClassId'], entry['SectionId']) if entry['SectionId'] else None
    stu = find(DATA['students'], Id=entry['StudentId']) if entry['StudentId'] else None
    return cls['Name'], sec['Name'] if sec else 'All', full_name(stu) if stu else None


def employee_names(entry):
    dept = find(DATA['departments'], Id=entry['DepartmentId']) or {'Name': str(entry['DepartmentId'])}
    emp = find(DATA['employees'], Id=entry['EmployeeId']) if entry['EmployeeId'] else None
    return dept['Name'], full_name(emp) if emp else None


def cms_audience(item, kind):
    """The student and employee rows the CMS lists carry; Type true marks a whole section or department."""
    students, employees = [], []
    for e in students_of(item):
        cname, sname, stu = names(e)
        students.append({kind + 'Type': e['StudentId'] == 0, 'ClassId': e['ClassId'], 'ClassName': cname,
                         'SectionId': e['SectionId'] or 0, 'SectionName': sname,
                         'StudentId': e['StudentId'], 'StudentName': stu})
    for e in item.get('Employees', []):
        dname, emp = employee_names(e)
        employees.append({kind + 'Type': e['EmployeeId'] == 0, 'DepartmentId': e['DepartmentId'],
                          'DepartmentName': dname, 'EmployeeId': e['EmployeeId'], 'EmployeeName': emp})
    return students, employees


def cms_item(item, kind, system):
    """An item as the CMS lists carry it; the ERP's PTM and feedback lists carry the same, dated M/d/y."""
    p = kind
    students, employees = cms_audience(item, kind)
    when = cms_date if system == 'CMS' else (lambda d: day_of(d).strftime('%m/%d/%Y'))
    by = item['CreatedBy'] if system == 'CMS' else creator(item).get('EmployeeId', 0)
    row = {p + 'Id': item['Id'], p + 'AppllicableFor': 0 if item.get('Public') else 1, 'IsActive': item['IsActive'],
           p + 'Verified': item['Verified'], 'VerifiedComment': item.get('VerifiedComment'), 'CreatedBy': by,
           'CreatedDate': when(item['CreatedDate']), 'SharedWithProfileId': item.get('SharedWith', '')}
    detail = KINDS[kind][1]
    if kind == 'PTM':
        row.update({'Remarks': item['Title'], 'PTMDate': when(item['Date']), 'StartTime': item['StartTime'] + ':00',
                    'EndTime': item['EndTime'] + ':00', detail + 'StudentDetail': students})
        return row
    if kind == 'Feedback':
        row.update({'FeedbackSubject': item['Title'], 'FeedbackContent': item['Content']})
    else:
        row.update({p + 'Title': item['Title'], p + 'Content': item['Content'], p + 'ThumbImage': item.get('ThumbImage', ''),
                    p + 'UploadedFilePath': item.get('UploadedFilePath') or None, 'StartDate': cms_date(item['StartDate']),
                    'EndDate': cms_date(item['EndDate'])})
    row.update({detail + 'StudentDetail': students, detail + 'EmployeeDetail': employees})
    return row


def erp_content(item, kind):
    p, news = kind, kind == 'News'
    flag = 'P' if item.get('Public') else ('SS' if students_of(item) else 'E')
    row = {p + 'Id': item['Id'], p + 'Title': item['Title'], p + 'ShortDesc': item['Title'],
           p + ('Contant' if kind != 'Circular' else 'Content'): item['Content'], p + 'ThumbImage': item.get('ThumbImage', ''),
           p + 'IsActive': item['IsActive'], p + 'ActiveOn': dmy(item['StartDate']),
           p + 'InActiveOn': dmy(item['EndDate']), p + 'Verified': item['Verified'],
           p + 'EnteredBy': creator(item).get('EmployeeId', 0), p + 'EnteredOn': dmy(item['CreatedDate']),
           p + 'ModifyOn': dmy(item.get('ModifiedDate', item['CreatedDate'])), 'Flag': flag, p + 'UploadMode': False,
           p + 'Type': 0, p + 'UploadedFilePath': item.get('UploadedFilePath', '')}
    if kind == 'Circular':
        row['CircularAppllicableFor'] = not item.get('Public')
    else:
        row[p + 'ApplicableFor'] = 0 if item.get('Public') else 1
    if kind == 'Event':
        return row
    c, se, st = ('C_Id', 'SE_Id', 'ST_Id') if news else ('C_ID', 'SE_ID', 'ST_ID')
    students = [dict(zip((p + 'Type', 'Flag', c, 'C_Name', se, 'SE_Name', st, 'ST_Name'),
                         (int(e['StudentId'] == 0), 'SS', e['ClassId'], n[0], e['SectionId'] or 0, n[1],
                          e['StudentId'], n[2] or 'All'))) for e, n in ((e, names(e)) for e in students_of(item))]
    emps = [dict(zip((p + 'Type', 'Flag', c, 'C_Name', se, 'SE_Name'),
                     (int(e['EmployeeId'] == 0), 'E', e['DepartmentId'], n[0], e['EmployeeId'], n[1] or 'All')))
            for e, n in ((e, employee_names(e)) for e in item.get('Employees', []))]
    return {'Content': [row], 'Student': students, 'Emp': emps}


def cms_list(req, kind):
    body = req.body if isinstance(req.body, dict) else {}
    viewer = cms_viewer(body)
    if viewer.role is None:
        return fail('Not accessible')
    with LOCK:
        return ok([cms_item(i, kind, 'CMS') for i in visible(kind, viewer)])


for _kind, _path in (('Circular', 'CircularAPI/GetCircularDetail'), ('News', 'NewsAPI/GetNewsDetail'),
                     ('Event', 'EventAPI/GetEventDetail'), ('PTM', 'PTMAPI/GetPTMDetail'),
                     ('Feedback', 'FeedbackAPI/GetFeedbackDetail')):
    route('POST', _path)(lambda req, _kind=_kind: cms_list(req, _kind))


ERP_LISTS = {'Circular': r'AceCircularService\.svc/CircularDetailNew', 'News': r'AceNewsService\.svc/GetNewsAll',
             'Event': r'AceEventService\.svc/GetEvents', 'PTM': r'ACEEmployeeService\.svc/GetPTMDetailsCustom',
             'Feedback': r'ACEEmployeeService\.svc/GetFeedbackNew'}


def erp_list(req, kind, user, key):
    viewer = erp_viewer(user, key)
    if viewer is None or (viewer.role == 'student' and viewer.student is None):
        return fail('Not accessible')
    with LOCK:
        items = visible(kind, viewer)
        if kind in ('PTM', 'Feedback'):
            return ok([cms_item(i, kind, 'ERP') for i in items])
        return ok([erp_content(i, kind) for i in items])


for _kind, _path in ERP_LISTS.items():
    route('GET', _path + r'/(?P<user>[^/]+)/(?P<profile>[^/]+)/(?P<key>[^/]+)(?:/[^/]*)?')(
        lambda req, user, profile, key, _kind=_kind: erp_list(req, _kind, user, key))


# ---- saving -----------------------------------------------------------------------------------

def session_days():
    s = DATA['session']
    return parse_date(s['StartDate']), parse_date(s['EndDate'])


def last_day(text):
    """The end date sent, or the session's last day when none is."""
    return (day_of(text) if text else session_days()[1]).isoformat()


def classes_of(item):
    return {e['ClassId'] for e in students_of(item)}


def check(kind, item):
    """The message of the first rule the item breaks, or None."""
    start, end = session_days()
    others = [i for i in DATA.setdefault(KINDS[kind][0], []) if i['Id'] != item['Id']]
    if kind == 'PTM':
        date = day_of(item['Date'])
        if not start <= date <= end or date < today():
            return 'Date is Invalid'
        if date == today() and item['StartTime'] <= datetime.datetime.now().strftime('%H:%M'):
            return 'Start time should be greater than current time'
        for o in others:
            if (day_of(o['Date']) == date and o['StartTime'] < item['EndTime'] and item['StartTime'] < o['EndTime']
                    and (item.get('Public') or o.get('Public') or classes_of(item) & classes_of(o))):
                return 'Record already exist'
        return None
    if kind == 'Feedback':
        same = [o for o in others if o['Title'].lower() == item['Title'].lower() and o['Content'] == item['Content']
                and str(o['CreatedBy']) == str(item['CreatedBy'])]
        return 'Record already exist' if same else None
    if day_of(item['EndDate']) < day_of(item['StartDate']):
        return 'Date is Invalid'
    if any(o['Title'].lower() == item['Title'].lower() and day_of(o['StartDate']) == day_of(item['StartDate']) for o in others):
        return 'Record already exist'
    return None


def store(kind, item_id, fields, students, employees):
    """Creates (item_id 0) or updates an item; an update keeps its audience unless a new one is sent."""
    items = DATA.setdefault(KINDS[kind][0], [])
    old = find(items, Id=item_id) if number(item_id) else None
    item = dict(old or {'Id': max([i['Id'] for i in items] + [0]) + 1, 'CreatedDate': today().isoformat()})
    item.update(fields)
    if old is not None:
        item['CreatedBy'] = old['CreatedBy']
        item['ModifiedDate'] = today().isoformat()
    if students or employees or old is None:
        item['Students'], item['Employees'] = students, employees
        first = students[0] if students else {}
        item['ClassId'], item['SectionId'] = first.get('ClassId'), first.get('SectionId')
    problem = check(kind, item)
    if problem:
        return fail(problem)
    if old is None:
        items.append(item)
    else:
        old.clear()
        old.update(item)
    return ok(1, 'Saved successfully' if old is None else 'Updated successfully')


def truth(value):
    return str(value).lower() in ('1', 'true')


@route('POST', r'(?P<kind>Circular|News|Event|PTM|Feedback)API/Save(?P=kind)Detail')
def cms_save(req, kind):
    kind = next(k for k in KINDS if k.lower() == kind.lower())
    b = req.body if isinstance(req.body, dict) else {}
    detail = KINDS[kind][1]
    fields = {'Title': b.get(kind + 'Title', b.get('Remarks', b.get('FeedbackSubject', ''))).strip(),
              'Content': b.get(kind + 'Content', b.get('FeedbackContent', '')).strip(),
              'Public': str(b.get(kind + 'AppllicableFor', 1)) == '0', 'IsActive': truth(b.get('IsActive', True)),
              'Verified': number(b.get(kind + 'Verified')), 'CreatedBy': number(b.get('CreatedBy')),
              'SharedWith': b.get('SharedWithProfileId', '')}
    if kind == 'PTM':
        fields.update({'Content': '', 'Date': day_of(b.get('PTMDate')).isoformat(),
                       'StartTime': time_of(b.get('StartTime')), 'EndTime': time_of(b.get('EndTime'))})
    elif kind != 'Feedback':
        fields.update({'StartDate': day_of(b.get('StartDate')).isoformat(), 'EndDate': last_day(b.get('EndDate')),
                       'ThumbImage': b.get(kind + 'ThumbImage', ''), 'UploadedFilePath': b.get(kind + 'UploadedFilePath', '')})
    if fields['CreatedBy'] == 0 or not fields['Title']:
        return fail('Invalid Record')
    with LOCK:
        return store(kind, b.get(kind + 'Id'), fields, cms_students(b.get(detail + 'StudentDetail')),
                     cms_employees(b.get(detail + 'EmployeeDetail')))


@route('POST', r'(?:AceCircularService\.svc/InsertCircularNew|AceNewsService\.svc/InsertNewsNew|'
               r'AceEventService\.svc/InsertEventsNew|ACEEmployeeService\.svc/Insert(?:PTMDetailsCustom|FeedbackNew))'
               r'/(?P<user>[^/]+)')
def erp_save(req, user):
    login = login_of('ERP', user)
    kind = next(k for k in ('Circular', 'News', 'Event', 'PTM', 'Feedback') if k + 'New' in req.path
                or k + 'sNew' in req.path or k + 'DetailsCustom' in req.path)
    b = req.body if isinstance(req.body, dict) else {}
    content = (b.get(kind + 'ContentData') or b.get('JSONContentData') or [{}])[0]
    if login is None or login['Role'] not in STAFF + ('teacher',):
        return fail('Not accessible')
    fields = {'Title': str(content.get(kind + 'Title', content.get('Remarks', content.get('FeedbackSubject', '')))).strip(),
              'Content': str(content.get(kind + 'Content', content.get('FeedbackContent', ''))).strip(),
              'IsActive': number(content.get('Status', 1)) == 1, 'Verified': number(content.get('IsVerified')),
              'CreatedBy': login['UserId'], 'SharedWith': content.get('SharedWith', '')}
    rows = b.get('PTMStudentData') if kind == 'PTM' else b.get('JSONData')
    if kind == 'PTM':
        students = erp_rows(rows, 'ClassId', 'StudentId', 'SectionId')
        fields.update({'Content': '', 'Public': str(content.get('PTMApplicableFor')) == '0',
                       'Date': day_of(content.get('DateOn')).isoformat(),
                       'StartTime': time_of(content.get('StartTime')), 'EndTime': time_of(content.get('EndTime'))})
        employees = []
    else:
        flag = number(content.get('StuEmpFlag'))
        students = erp_rows(rows, 'Class_Id', 'Student_Id', 'Section_Id') if flag == 1 else []
        employees = erp_rows(rows, 'Department_Id', 'Emp_Id') if flag == 2 else []
        fields['Public'] = str(content.get(kind + 'ApplicableFor', 1)) == '0'
        if kind != 'Feedback':
            fields.update({'StartDate': day_of(content.get(kind + 'ActiveOn')).isoformat(),
                           'EndDate': last_day(content.get(kind + 'InActiveOn')),
                           'UploadedFilePath': content.get(kind + 'UploadedFilePath', '')})
    if not fields['Title']:
        return fail('Invalid Record')
    with LOCK:
        return store(kind, content.get(kind + 'Id'), fields, students, employees)


# ---- deleting and approving -------------------------------------------------------------------

def may_change(login, item):
    return login is not None and (login['Role'] in STAFF or str(login['UserId']) == str(item['CreatedBy']))


def delete(kind, ids, login):
    items = DATA.setdefault(KINDS[kind][0], [])
    doomed = [i for i in items if str(i['Id']) in map(str, ids)]
    if not doomed or not all(may_change(login, i) for i in doomed):
        return fail('Not accessible')
    for i in doomed:
        items.remove(i)
    return ok(len(doomed), 'Deleted successfully')


@route('POST', r'(?P<kind>Circular|News|Event|PTM|Feedback)API/Delete(?P=kind)Detail')
def cms_delete(req, kind):
    kind = next(k for k in KINDS if k.lower() == kind.lower())
    b = req.body if isinstance(req.body, dict) else {}
    with LOCK:
        return delete(kind, b.get('Del' + kind + 'Id') or [], cms_login(b.get('DeletedBy')))


@route('POST', r'(?:AceCircularService\.svc/CircularDeleteNew|AceNewsService\.svc/DeleteNewsNew|AceEventService\.svc/'
               r'DeleteEvents|ACEEmployeeService\.svc/DeletePTMDetails|ACEEmployeeService\.svc/DeleteFeedback)')
def erp_delete(req):
    kind = next(k for k in ('Circular', 'News', 'Event', 'PTM', 'Feedback') if k in req.path)
    b = req.body if isinstance(req.body, dict) else {}
    with LOCK:
        return delete(kind, [b.get('Id')], login_of('ERP', b.get('UserName', '')))


def drop_audience(kind, item_id, login, students, employees):
    """Removes the given rows (matched on class, section and student, or department and employee)."""
    item = find(DATA.setdefault(KINDS[kind][0], []), Id=item_id)
    if item is None or not may_change(login, item):
        return fail('Not accessible')
    gone_s = {(e['ClassId'], e['SectionId'], e['StudentId']) for e in students}
    gone_e = {(e['DepartmentId'], e['EmployeeId']) for e in employees}
    item['Students'] = [e for e in students_of(item) if (e['ClassId'], e['SectionId'], e['StudentId']) not in gone_s]
    item['Employees'] = [e for e in item.get('Employees', []) if (e['DepartmentId'], e['EmployeeId']) not in gone_e]
    return ok(len(gone_s) + len(gone_e), 'Audience deleted successfully')


@route('POST', r'(?:(?P<kind>Circular|News|PTM|Feedback)API/Delete(?P=kind)Audience|'
               r'ACEEmployeeService\.svc/Delete(?P<erp>PTM|Feedback)Audience/(?P<user>[^/]+))')
def cms_delete_audience(req, kind=None, erp=None, user=None):
    kind = next(k for k in KINDS if k.lower() == (kind or erp).lower())
    b = req.body if isinstance(req.body, dict) else {}
    detail = KINDS[kind][1]
    login = login_of('ERP', user) if user else cms_login(b.get('DeletedBy'))
    with LOCK:
        return drop_audience(kind, b.get(kind + 'Id'), login, cms_students(b.get(detail + 'StudentDetail')),
                             cms_employees(b.get(detail + 'EmployeeDetail')))


@route('POST', r'(?:AceCircularService\.svc/CircularDeleteCustom|AceNewsService\.svc/CustomNewsDelete)'
               r'/(?P<user>[^/]+)/(?P<item_id>[^/]+)/(?P<flag>[^/]+)')
def erp_delete_audience(req, user, item_id, flag):
    kind = 'Circular' if 'Circular' in req.path else 'News'
    rows = (req.body if isinstance(req.body, dict) else {}).get('DeleteJson') or []
    students = erp_rows(rows, 'ClassId', 'StudentId', 'SectionId') if flag == '1' else []
    employees = erp_rows(rows, 'DeptId', 'EmpId') if flag == '2' else []
    with LOCK:
        return drop_audience(kind, item_id, login_of('ERP', user), students, employees)


def verify(kind, login, ids, statuses, comments):
    if login is None or login['Role'] not in STAFF:
        return fail('Not accessible')
    changed = 0
    for n, item_id in enumerate(ids):
        item, status = find(DATA.setdefault(KINDS[kind][0], []), Id=item_id), number(statuses[n])
        if item is not None and status in (1, 2):
            item['Verified'] = status
            item['VerifiedComment'] = (comments[n] if n < len(comments) else '').strip() if status == 1 else ''
            changed += 1
    return ok(changed, 'Saved successfully')


@route('POST', r'(?P<kind>Circular|News|Event|PTM|Feedback)API/Verify(?P=kind)Detail')
def cms_verify(req, kind):
    kind = next(k for k in KINDS if k.lower() == kind.lower())
    b = req.body if isinstance(req.body, dict) else {}
    with LOCK:
        return verify(kind, cms_login(b.get('ModifiedBy')), b.get('Del' + kind + 'Id') or [],
                      b.get('Update' + kind + 'Verified') or [], b.get('UpdateVerifiedComment') or [])


@route('POST', r'ACEEmployeeService\.svc/ApproveRejectService/(?P<user>[^/]+)')
def erp_verify(req, user):
    b = req.body if isinstance(req.body, dict) else {}
    kind = ERP_FLAGS.get(number(b.get('Flag')))
    if kind is None:
        return fail('Unknown flag')
    with LOCK:
        return verify(kind, login_of('ERP', user), ids_of(b.get('Ids', '')), ids_of(b.get('Status', '')), [])


# ---- pickers ----------------------------------------------------------------------------------

@route('POST', r'StudentAPI/GetStudentSectionWise')
def cms_students_of_section(req):
    b = req.body if isinstance(req.body, dict) else {}
    with LOCK:
        return ok([{'StudentId': s['Id'], 'FullName': full_name(s), 'RollNo': s['RollNo']}
                   for s in students_in(b.get('ClassId'), b.get('SectionId'))])


@route('GET', r'EmployeeAPI/GetEmployeeDepartmentWise/(?P<dept>[^/]+)')
def cms_employees_of_department(req, dept):
    with LOCK:
        return ok([{'EmpId': e['Id'], 'FullName': full_name(e)} for e in DATA['employees']
                   if str(e['DepartmentId']) == dept])


@route('GET', r'ACEStudentService\.svc/GetStudentClassSectionWise/(?P<user>[^/]+)/(?P<cls>[^/]+)/(?P<sec>[^/]+)')
def erp_students_of_section(req, user, cls, sec):
    if login_of('ERP', user) is None:
        return fail('Wrong User Name')
    start, end = session_days()
    with LOCK:
        students = [{'fnStudentCode': s['Id'], 'FsName': full_name(s), 'RollNo': s['RollNo'], 'Gender': s['Gender'],
                     'ProfileImage': s.get('Image', '')} for s in students_in(cls, sec)]
    return ok([{'StudentList': students},
               {'Session': [{'StartDate': start.strftime('%d/%m/%Y'), 'EndDate': end.strftime('%d/%m/%Y')}]},
               {'CurrentDate': [{'Date': today().strftime('%d-%m-%Y')}]}])


@route('GET', r'ACEEmployeeService\.svc/GetDepartmentWiseEmployee/(?P<user>[^/]+)/(?P<dept>[^/]+)')
def erp_employees_of_department(req, user, dept):
    if login_of('ERP', user) is None:
        return fail('Wrong User Name')
    with LOCK:
        return ok([{'fanPartyCode': e['Id'], 'fsPartyName': full_name(e)} for e in DATA['employees']
                   if str(e['DepartmentId']) == dept])
