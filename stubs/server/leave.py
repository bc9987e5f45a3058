"""Leave requests and the suggestion box.

school.json "leaves": Id, StudentId, FromDate, ToDate, Reason, Status (Pending, Denied, Approved,
Draft), AppliedOn; and, when the app posts them, Type (1 medical, 2 travel, 3 other),
FromDateStatus, ToDateStatus (the half-day codes of each end), RequestBy, VerifiedComment,
ApprovedBy, RejectedBy. "leaveFormat": 1 when an ERP leave may start or end with a half day.
Lists: CMS POST AttendanceAPI/GetLeaveDetail; ERP POST ACEStudentService.svc/GetLeaveDetail/{user}
  (a student's own) and GetApplyLeaveByClassAndSection/{user} (staff). Filters: ClassId and
  SectionId (0, 11 or empty: any), StudentId, LeaveStatus (10: any). Drafts are listed only to
  their student.
Saving: CMS POST AttendanceAPI/SaveLeaveDetail, ERP POST ACEStudentService.svc/SaveLeaveDetail/
  {user}: an array of leaves; LeaveId 0 adds one. Applying or drafting for dates that overlap a
  pending or approved leave of the student is refused (CMS: ResponseData 2; ERP: IsSucess false
  and the message). Staff decide with LeaveStatus 2 (approve) or 1 (deny).
  ERP POST ACEStudentService.svc/GetApplyLeaveFormat/{user}/{profile} answers "leaveFormat".

"suggestions": Id, StudentId, UserId, Text, Date, Status (Open, Denied, Closed), Type (1
complaint, 2 suggestion, 3 other; 2 when absent), RequestBy, ApprovedBy, ApprovedDate,
RejectedBy, RejectedDate.
CMS POST AttendanceAPI/GetCompSuggDetail (StudentId 0: every entry, for staff), newest first;
  AttendanceAPI/SaveCompSuggDetail: an array; CompSuggId 0 adds one, else its status is set
  (CompSuggStatus 0 open, 1 denied, 2 resolved).
"""
from server import (DATA, LOCK, class_of, cms_date, erp_date, fail, find, full_name, login_of, ok,
                    parse_date, route, section_of, today)

LEAVE_STATUS = {'Pending': 0, 'Denied': 1, 'Approved': 2, 'Draft': 3}
LEAVE_WORD = {v: k for k, v in LEAVE_STATUS.items()}
SUGGESTION_STATUS = {'Open': 0, 'Denied': 1, 'Closed': 2}
SUGGESTION_WORD = {v: k for k, v in SUGGESTION_STATUS.items()}
ANY = ('', '0', '11', 'None')


def number(value, default=0):
    try:
        return int(str(value).strip())
    except ValueError:
        return default


def student_fields(student):
    return {'StudentId': student['Id'], 'ClassId': student['ClassId'], 'SectionId': student['SectionId'],
            'StuFullName': full_name(student), 'ClassName': class_of(student['ClassId'])['Name'],
            'SectionName': section_of(student['ClassId'], student['SectionId'])['Name'],
            'StudentImage': student.get('Image', ''), 'SessionId': DATA['session']['Id']}


# ---- leaves ---------------------------------------------------------------------------------

def leave_row(leave, system):
    when = cms_date if system == 'CMS' else erp_date
    row = student_fields(find(DATA['students'], Id=leave['StudentId']))
    row.update({'LeaveId': leave['Id'], 'LeaveType': leave.get('Type', 1), 'LeaveReasion': leave['Reason'],
                'LeaveFromDate': when(leave['FromDate']), 'FromDateStatus': leave.get('FromDateStatus', 0),
                'LeaveToDate': when(leave['ToDate']), 'ToDateStatus': leave.get('ToDateStatus', 0),
                'LeaveStatus': LEAVE_STATUS[leave['Status']], 'VerifiedComment': leave.get('VerifiedComment', ''),
                'RequestBy': leave.get('RequestBy', 0), 'RequestDate': when(leave['AppliedOn'])})
    return row


def list_leaves(req, system):
    ask = req.body if isinstance(req.body, dict) else {}
    class_id, section_id = str(ask.get('ClassId', '')), str(ask.get('SectionId', ''))
    student_id, status = ask.get('StudentId'), number(ask.get('LeaveStatus'), 10)
    rows = []
    with LOCK:
        for leave in DATA['leaves']:
            student = find(DATA['students'], Id=leave['StudentId'])
            if student_id is not None and str(student['Id']) != str(student_id):
                continue
            if student_id is None and leave['Status'] == 'Draft':
                continue
            if class_id not in ANY and str(student['ClassId']) != class_id:
                continue
            if section_id not in ANY and str(student['SectionId']) != section_id:
                continue
            if status != 10 and LEAVE_STATUS[leave['Status']] != status:
                continue
            rows.append(leave)
        rows.sort(key=lambda l: (l['AppliedOn'], l['Id']), reverse=True)
        return ok([leave_row(l, system) for l in rows])


@route('POST', r'AttendanceAPI/GetLeaveDetail')
def cms_leaves(req):
    return list_leaves(req, 'CMS')


@route('POST', r'ACEStudentService\.svc/(?:GetLeaveDetail|GetApplyLeaveByClassAndSection)/(?P<user>[^/]+)')
def erp_leaves(req, user):
    return list_leaves(req, 'ERP') if login_of('ERP', user) else fail('Wrong User Name')


def overlapping(student_id, start, end, leave_id):
    for leave in DATA['leaves']:
        if (str(leave['StudentId']) == str(student_id) and str(leave['Id']) != str(leave_id)
                and leave['Status'] in ('Pending', 'Approved')
                and parse_date(leave['FromDate']) <= end and start <= parse_date(leave['ToDate'])):
            return leave
    return None


def save_leave(item):
    """Adds, edits or decides one posted leave; returns None or the reason it was refused."""
    status = number(item.get('LeaveStatus'), -1)
    if status not in LEAVE_WORD:
        return 'Unknown leave status'
    leave = find(DATA['leaves'], Id=item.get('LeaveId')) if number(item.get('LeaveId')) else None
    if status in (1, 2):
        if leave is None:
            return 'Leave not found'
        leave.update(Status=LEAVE_WORD[status], VerifiedComment=item.get('VerifiedComment') or '')
        leave['ApprovedBy' if status == 2 else 'RejectedBy'] = item.get('ApprovedBy', item.get('RejectedBy'))
        return None
    student = find(DATA['students'], Id=item.get('StudentId'))
    if student is None:
        return 'Student not found'
    try:
        start, end = parse_date(item.get('LeaveFromDate')), parse_date(item.get('LeaveToDate'))
    except ValueError:
        return 'Enter the leave dates'
    if end < start or number(item.get('LeaveType')) not in (1, 2, 3) or not str(item.get('LeaveReasion', '')).strip():
        return 'Enter the leave type, dates and reason'
    if overlapping(student['Id'], start, end, leave['Id'] if leave else 0):
        return 'Leave already applied for selected dates'
    if leave is None:
        leave = {'Id': max([l['Id'] for l in DATA['leaves']] + [0]) + 1, 'StudentId': student['Id']}
        DATA['leaves'].append(leave)
    leave.update(FromDate=start.isoformat(), ToDate=end.isoformat(), Reason=item['LeaveReasion'].strip(),
                 Status=LEAVE_WORD[status], AppliedOn=today().isoformat(), Type=number(item['LeaveType']),
                 FromDateStatus=number(item.get('FromDateStatus')), ToDateStatus=number(item.get('ToDateStatus')),
                 RequestBy=item.get('RequestBy'), VerifiedComment=item.get('VerifiedComment') or '')
    return None


def save_leaves(req):
    items = req.body if isinstance(req.body, list) else [req.body] if isinstance(req.body, dict) else []
    with LOCK:
        for item in items:
            refused = save_leave(item)
            if refused:
                return refused
    return None if items else 'Nothing to save'


@route('POST', r'AttendanceAPI/SaveLeaveDetail')
def cms_save_leaves(req):
    refused = save_leaves(req)
    if refused == 'Leave already applied for selected dates':
        return ok(2, refused)
    return fail(refused) if refused else ok(1, 'Saved')


@route('POST', r'ACEStudentService\.svc/SaveLeaveDetail/(?P<user>[^/]+)')
def erp_save_leaves(req, user):
    if login_of('ERP', user) is None:
        return fail('Wrong User Name')
    refused = save_leaves(req)
    return fail(refused) if refused else ok(1, 'Saved')


@route('POST', r'ACEStudentService\.svc/GetApplyLeaveFormat/(?P<user>[^/]+)/(?P<profile>[^/]+)')
def erp_leave_format(req, user, profile):
    return ok(DATA['leaveFormat']) if login_of('ERP', user) else fail('Wrong User Name')


# ---- suggestion box -------------------------------------------------------------------------

def suggestion_row(s):
    student = find(DATA['students'], Id=s['StudentId'])
    row = student_fields(student)
    row.update({'CompSuggId': s['Id'], 'SchoolId': DATA['school']['SchoolId'], 'AdmissionNo': student['AdmissionNo'],
                'RollNo': student['RollNo'], 'CompSuggType': s.get('Type', 2), 'CompSuggReasion': s['Text'],
                'CompSuggStatus': SUGGESTION_STATUS[s['Status']], 'RequestBy': s.get('RequestBy', 0),
                'RequestDate': cms_date(s['Date'])})
    for key in ('ApprovedBy', 'RejectedBy'):
        row[key] = s.get(key, 0)
    for key in ('ApprovedDate', 'RejectedDate'):
        row[key] = cms_date(s[key]) if s.get(key) else None
    return row


@route('POST', r'AttendanceAPI/GetCompSuggDetail')
def suggestions(req):
    ask = req.body if isinstance(req.body, dict) else {}
    student_id = number(ask.get('StudentId'))
    with LOCK:
        mine = [s for s in DATA['suggestions'] if not student_id or str(s['StudentId']) == str(student_id)]
        mine.sort(key=lambda s: (s['Date'], s['Id']), reverse=True)
        return ok([suggestion_row(s) for s in mine])


def save_suggestion(item):
    status = number(item.get('CompSuggStatus'), -1)
    if status not in SUGGESTION_WORD:
        return 'Unknown status'
    entry = find(DATA['suggestions'], Id=item.get('CompSuggId')) if number(item.get('CompSuggId')) else None
    if entry is not None:
        entry['Status'] = SUGGESTION_WORD[status]
        if status:
            by = 'ApprovedBy' if status == 2 else 'RejectedBy'
            entry.update({by: item.get(by), by.replace('By', 'Date'): today().isoformat()})
        return None
    student = find(DATA['students'], Id=item.get('StudentId'))
    text = str(item.get('CompSuggReasion') or '').strip()
    if student is None or number(item.get('CompSuggType')) not in (1, 2, 3) or not text:
        return 'Enter the student, type and text'
    DATA['suggestions'].append({'Id': max([s['Id'] for s in DATA['suggestions']] + [0]) + 1,
                                'StudentId': student['Id'], 'Text': text, 'Date': today().isoformat(),
                                'Status': 'Open', 'Type': number(item['CompSuggType']),
                                'RequestBy': item.get('RequestBy')})
    return None


@route('POST', r'AttendanceAPI/SaveCompSuggDetail')
def save_suggestions(req):
    items = req.body if isinstance(req.body, list) else []
    with LOCK:
        for item in items:
            refused = save_suggestion(item)
            if refused:
                return fail(refused)
    return ok(len(items), 'Saved') if items else fail('Nothing to save')


@route('GET', r'', host='service.example')
def holidays(req):
    """The holidays list the app fetches at the server's root; it reads only IsSucess and lists none."""
    return ok([])
