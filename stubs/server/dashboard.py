"""The landing screen's dashboards and the notifications, computed from the data for a day.

Student/parent: CMS POST CommonSetupAPI/GetStudentDashboardDataForMobileApp,
                ERP POST ACEStudentService.svc/GetStudentDashboardDataForMobileApp/{user},
                ERP GET ACEStudentService.svc/GetStudentPersonalInformation/{user}/{student}
Teacher: CMS GET EmployeeAPI/TeacherDashboardInfo, AttendanceAPI/StudentAttendancebyClass,
         ERP GET ACEDashboard.svc/TeacherDashboardAllInfo/{user}/{employee}/{MM-dd-yyyy},
                 ACEDashboard.svc/TeacherDashboardAttendanceInfo/{user}/{employee}/{MM-dd-yyyy}
Admin and principal: CMS GET Admin/Dashboard, AttendanceAPI/AttendanceDetail,
         ERP GET ACEDashboard.svc/AdminDashboardAllInfo/{user}/{MM-dd-yyyy},
                 ACEDashboard.svc/AdminDashboardAttendanceInfo/{user}/{MM-dd-yyyy}
Notifications (CMS user ids): GET Notification/UnseenNotifications/{user},
         GET Notification/UserNotifications/{user}, POST Notification/SaveUserNotificationInfo
"""
from server import (ATTENDANCE_CODES, DATA, LOCK, PROFILE_IDS, attendance_counts, attendance_status,
                    class_of, cms_date, erp_date, fail, find, full_name, long_date, login_of, ok,
                    parse_date, route, section_of, students_in, subject_of, today)

RESULT_TYPES = {'circulars': 'Circular', 'news': 'News', 'events': 'Event'}
NONE = {'Name': 'N/A', 'RegnNo': 'N/A'}  # the vehicle of a student who goes one way only


def day_of(text):
    return parse_date(text) if text else today()


# ---- student and parent ---------------------------------------------------------------------

def visible_to(item, student, day):
    """An item the notice board shows the student (approved, active, public or meant for them) that
    is on during the day."""
    from notice import Viewer, meant_for  # notice.py is loaded after this module
    return (meant_for(item, Viewer(role='student', student=student))
            and parse_date(item['StartDate']) <= day <= parse_date(item['EndDate']))


def latest_item(kind, student, day, system):
    items = [i for i in DATA[kind] if visible_to(i, student, day)]
    if not items:
        return None if system == 'CMS' else {'ResultType': None}
    item = max(items, key=lambda i: (parse_date(i['StartDate']), i['Id']))
    erp = system == 'ERP'
    when = erp_date if erp else cms_date
    return {'Id': str(item['Id']), 'Title': item['Title'], 'Content': item['Content'],
            'ThumbImage': item.get('ThumbImage', ''), 'UploadedFilePath': item.get('UploadedFilePath', ''),
            'AppllicableFor': ('false' if item.get('Public') else 'true') if erp else ('0' if item.get('Public') else '1'),
            'Verified': str(item['Verified']), 'VerifiedComment': '',
            'ClassId': str(item.get('ClassId') or 0), 'SectionId': str(item.get('SectionId') or 0),
            'DeptId': '0', 'EmpId': '0', 'StartDate': when(item['StartDate']), 'EndDate': when(item['EndDate']),
            'IsActive': 'true', 'CreatedBy': str(item['CreatedBy']), 'CreatedDate': when(item['CreatedDate']),
            'ResultType': RESULT_TYPES[kind], 'UploadMode': 'false'}


def student_dashboard(student, day, system):
    teacher = next((e for e in DATA['employees'] if e.get('ClassTeacherOf') ==
                    {'ClassId': student['ClassId'], 'SectionId': student['SectionId']}), None)
    pick, drop = (find(DATA['vehicles'], Id=student.get(k)) for k in ('PickUpVehicleId', 'DropVehicleId'))
    status = attendance_status(student['Id'], day)
    return {
        'ObjClassTeacherDetail': {'ClassTeacherName': full_name(teacher), 'ClassTeacherContactNo': teacher['Mobile'],
                                  'StudentId': student['Id']} if teacher else None,
        'ObjStuVehicleDetail': {'PickUpVehicleName': (pick or NONE)['Name'], 'PickUpVehicleRegnNo': (pick or NONE)['RegnNo'],
                                'DropOffVehicleName': (drop or NONE)['Name'], 'DropOffVehicleRegnNo': (drop or NONE)['RegnNo'],
                                'StudentId': student['Id']} if pick or drop else None,
        'ObjAttendanceStatusDetail': {'AttendanceStatus': ATTENDANCE_CODES[system].get(status, 0),
                                      'StudentId': student['Id']},
        'ObjCirculars': latest_item('circulars', student, day, system),
        'ObjNews': latest_item('news', student, day, system),
        'ObjEvents': latest_item('events', student, day, system),
    }


def student_dashboards(req, system):
    asks = req.body if isinstance(req.body, list) else []
    result = []
    for ask in asks:
        student = find(DATA['students'], Id=ask.get('StudentId'))
        if student is None:
            return fail('Student not found')
        result.append(student_dashboard(student, day_of(ask.get('StartDate')), system))
    return ok(result)


@route('POST', r'CommonSetupAPI/GetStudentDashboardDataForMobileApp')
def cms_student_dashboard(req):
    return student_dashboards(req, 'CMS')


@route('POST', r'ACEStudentService\.svc/GetStudentDashboardDataForMobileApp/(?P<user>[^/]+)')
def erp_student_dashboard(req, user):
    if login_of('ERP', user) is None:
        return fail('Wrong User Name')
    return student_dashboards(req, 'ERP')


def may_see(login, student):
    if login['Role'] == 'student':
        return str(login['StudentId']) == str(student['Id'])
    if login['Role'] == 'parent':
        return str(login['ParentId']) == str(student['ParentId'])
    return True


@route('GET', r'ACEStudentService\.svc/GetStudentPersonalInformation/(?P<user>[^/]+)/(?P<student_id>[^/]+)')
def student_information(req, user, student_id):
    login = login_of('ERP', user) or login_of('CMS', user)
    student = find(DATA['students'], Id=student_id)
    if login is None or student is None or not may_see(login, student):
        return fail('Not accessible')
    parent = find(DATA['parents'], Id=student['ParentId'])
    return ok([{'StuName': full_name(student), 'StuGender': student['Gender'], 'FatherName': parent['FatherName'],
                'ClassName': class_of(student['ClassId'])['Name'],
                'SectionName': section_of(student['ClassId'], student['SectionId'])['Name'],
                'AdmissionNo': student['AdmissionNo'], 'DateofBirth': long_date(student['DOB']),
                'RollNo': student['RollNo'], 'Address': parent['Address'], 'MobileNo': parent['FatherMobile'],
                'fnImage': student.get('Image', ''), 'fsSessionName': DATA['session']['Name']}])


# ---- teacher --------------------------------------------------------------------------------

def class_info(class_id, section_id):
    return {'ClassId': class_id, 'ClassName': class_of(class_id)['Name'],
            'SectionId': section_id, 'SectionName': section_of(class_id, section_id)['Name']}


def teacher_attendance(employee, day):
    """Attendance counts of the class teacher's own section first, then each section taught."""
    pairs = []
    home = employee.get('ClassTeacherOf')
    for a in ([home] if home else []) + employee.get('Subjects', []):
        if (a['ClassId'], a['SectionId']) not in pairs:
            pairs.append((a['ClassId'], a['SectionId']))
    return [dict(class_info(c, s), AttendanceInfo=attendance_counts(students_in(c, s), day)) for c, s in pairs]


def pending_leaves(students):
    ids = {s['Id'] for s in students}
    return sum(1 for l in DATA['leaves'] if l['Status'] == 'Pending' and l['StudentId'] in ids)


def teacher_dashboard(employee, day):
    home = employee.get('ClassTeacherOf')
    subjects = []
    for a in employee.get('Subjects', []):
        given = any(True for h in DATA['homework'] if parse_date(h['Date']) == day and
                    (h['ClassId'], h['SectionId'], h['SubjectId']) == (a['ClassId'], a['SectionId'], a['SubjectId']))
        subjects.append({'TeacherClassInfo': class_info(a['ClassId'], a['SectionId']), 'SubjectId': a['SubjectId'],
                         'SubjectName': subject_of(a['ClassId'], a['SubjectId'])['Name'], 'IsHomeworkAssigned': given})
    return ok({'ClassTeacherInfo': class_info(home['ClassId'], home['SectionId']) if home else None,
               'ClassAttendaceList': teacher_attendance(employee, day),
               'TeacherSubjectInfoList': subjects,
               'LeaveRequestCount': pending_leaves(students_in(home['ClassId'], home['SectionId'])) if home else 0})


def employee_of(employee_id):
    return find(DATA['employees'], Id=employee_id)


@route('GET', r'EmployeeAPI/TeacherDashboardInfo')
def cms_teacher_dashboard(req):
    employee = employee_of(req.query.get('empId'))
    return teacher_dashboard(employee, day_of(req.query.get('forDate'))) if employee else fail('Employee not found')


@route('GET', r'AttendanceAPI/StudentAttendancebyClass')
def cms_teacher_attendance(req):
    employee = employee_of(req.query.get('empId'))
    return ok(teacher_attendance(employee, day_of(req.query.get('forDate')))) if employee else fail('Employee not found')


@route('GET', r'ACEDashboard\.svc/TeacherDashboardAllInfo/(?P<user>[^/]+)/(?P<emp>[^/]+)/(?P<day>[^/]+)')
def erp_teacher_dashboard(req, user, emp, day):
    employee = employee_of(emp)
    if login_of('ERP', user) is None or employee is None:
        return fail('Not accessible')
    return teacher_dashboard(employee, parse_date(day))


@route('GET', r'ACEDashboard\.svc/TeacherDashboardAttendanceInfo/(?P<user>[^/]+)/(?P<emp>[^/]+)/(?P<day>[^/]+)')
def erp_teacher_attendance(req, user, emp, day):
    employee = employee_of(emp)
    if login_of('ERP', user) is None or employee is None:
        return fail('Not accessible')
    return ok(teacher_attendance(employee, parse_date(day)))


# ---- admin and principal --------------------------------------------------------------------

def fee_collection(day):
    session = DATA['session']
    total = sum(class_of(s['ClassId'])['FeeAmount'] for s in DATA['students'])
    collected = sum(p['Amount'] for p in DATA['feePayments']
                    if parse_date(session['StartDate']) <= parse_date(p['Date']) <= day)
    return {'TotalAmount': total, 'CollectedAmount': collected, 'PendingAmount': total - collected}


def admin_dashboard(day):
    students = DATA['students']
    return ok({'Attendance': attendance_counts(students, day),
               'GenderInfo': {'MaleCount': sum(1 for s in students if s['Gender'] == 'Male'),
                              'FemaleCount': sum(1 for s in students if s['Gender'] == 'Female')},
               'SchoolFee': fee_collection(day),
               'LeaveRequestCount': pending_leaves(students),
               'NoticeBoardRequestCount': sum(1 for k in RESULT_TYPES for i in DATA[k] if i['Verified'] == 0),
               'PTMApprovalCount': sum(1 for p in DATA['ptm'] if p['Verified'] == 0),
               'SuggestionCount': sum(1 for s in DATA['suggestions'] if s['Status'] == 'Open')})


def is_admin(system, profile_id):
    return str(profile_id) in (str(PROFILE_IDS[system]['admin']), str(PROFILE_IDS[system]['principal']))


def erp_admin(user):
    login = login_of('ERP', user)
    return login is not None and login['Role'] in ('admin', 'principal')


@route('GET', r'Admin/Dashboard')
def cms_admin_dashboard(req):
    if not is_admin('CMS', req.query.get('profileId')):
        return fail('Not accessible')
    return admin_dashboard(day_of(req.query.get('forDate')))


@route('GET', r'AttendanceAPI/AttendanceDetail')
def cms_admin_attendance(req):
    if not is_admin('CMS', req.query.get('profileId')):
        return fail('Not accessible')
    return ok(attendance_counts(DATA['students'], day_of(req.query.get('forDate'))))


@route('GET', r'ACEDashboard\.svc/AdminDashboardAllInfo/(?P<user>[^/]+)/(?P<day>[^/]+)')
def erp_admin_dashboard(req, user, day):
    return admin_dashboard(parse_date(day)) if erp_admin(user) else fail('Not accessible')


@route('GET', r'ACEDashboard\.svc/AdminDashboardAttendanceInfo/(?P<user>[^/]+)/(?P<day>[^/]+)')
def erp_admin_attendance(req, user, day):
    return ok(attendance_counts(DATA['students'], parse_date(day))) if erp_admin(user) else fail('Not accessible')


# ---- notifications --------------------------------------------------------------------------

def notifications_of(user_id):
    mine = [n for n in DATA['notifications'] if str(user_id) in map(str, n['UserIds'])]
    return sorted(mine, key=lambda n: n['Date'], reverse=True)


def has(ids, user_id):
    return str(user_id) in map(str, ids)


@route('GET', r'Notification/UnseenNotifications(?:/(?P<user>[^/]*))?')
def unseen_notifications(req, user=None):
    with LOCK:
        return ok([n['Id'] for n in notifications_of(user) if not has(n['SeenBy'], user)])


@route('GET', r'Notification/UserNotifications(?:/(?P<user>[^/]*))?')
def user_notifications(req, user=None):
    with LOCK:
        return ok([{'NotificationId': n['Id'], 'Title': n['Title'], 'Message': n['Message'],
                    'DistributeDate': n['Date'], 'NotificationTypeId': n['TypeId'],
                    'IsRead': has(n['ReadBy'], user), 'AttachmentServerPath': n['AttachmentServerPath']}
                   for n in notifications_of(user)])


@route('POST', r'Notification/SaveUserNotificationInfo')
def save_notification_info(req):
    """InfoType 1: the bell was opened, so the notifications count as seen; 2 and 3: one was
    opened from the list or from the push, so it is read (and seen)."""
    body = req.body if isinstance(req.body, dict) else {}
    user, ids, info_type = body.get('UserId'), body.get('NotificationIds') or [], body.get('InfoType')
    if not user or info_type not in (1, 2, 3):
        return {'IsSuccess': False, 'IsSucess': False, 'Message': 'UserId and InfoType are required'}
    changed = 0
    with LOCK:
        for n in notifications_of(user):
            if has(ids, n['Id']):
                targets = [n['SeenBy']] + ([n['ReadBy']] if info_type in (2, 3) else [])
                for t in targets:
                    if not has(t, user):
                        t.append(int(user) if str(user).isdigit() else user)
                        changed += 1
    return {'IsSuccess': True, 'IsSucess': True, 'Message': 'Saved', 'ResponseData': changed}
